package com.renbera.modules.factsfamily.api.retrofit;

import com.renbera.modules.profile.api.model.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * FACTS mobile API; the bearer token is added by AuthInterceptor.
 */
public interface AnnouncementsApi {

    /**
     * The path is relative to the base URL of the Retrofit that builds this.
     */
    @GET("api/v1/users/me")
    Observable<UserInfo> getUserInfo();
}
