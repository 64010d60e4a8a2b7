package com.renbera.modules.factsfamily.api.retrofit;

import com.renbera.modules.factsfamily.api.model.Student;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * FACTS gradebook API; the bearer token is added by AuthInterceptor.
 */
public interface GradebookApi {

    /**
     * The path is relative to the base URL of the Retrofit that builds this.
     */
    @GET("api/v1/students")
    Observable<List<Student>> getStudents();
}
