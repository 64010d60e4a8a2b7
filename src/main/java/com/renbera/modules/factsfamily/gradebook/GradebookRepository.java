/*
 * Fetches the student list through GradebookApi, requested on RxJava's io scheduler and delivered
 * on the main thread. saveStudents separately stores a list as one JSON string via
 * SharedPrefsHelper. Fetching saves nothing, so a caller must hand the received list to
 * saveStudents to keep it.
 */
package com.renbera.modules.factsfamily.gradebook;

import com.google.gson.Gson;
import com.renbera.helpers.SharedPreferences.SharedPrefsHelper;
import com.renbera.modules.factsfamily.api.model.Student;
import com.renbera.modules.factsfamily.api.retrofit.GradebookApi;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class GradebookRepository {
    /** Preference key of the stored students (JSON array). */
    private static final String STUDENTS_KEY = "factsStudents";

    private final GradebookApi gradebookApi;
    private final SharedPrefsHelper sharedPrefsHelper;
    private final Gson gson;

    @Inject
    public GradebookRepository(GradebookApi gradebookApi, SharedPrefsHelper sharedPrefsHelper, Gson gson) {
        this.gradebookApi = gradebookApi;
        this.sharedPrefsHelper = sharedPrefsHelper;
        this.gson = gson;
    }

    /**
     * Fetches the signed-in parent's students; the observer is called on the main thread.
     */
    public void fetchStudentInfos(Observer<List<Student>> observer) {
        gradebookApi.getStudents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void saveStudents(List<Student> students) {
        // Each save replaces the previous value; Gson writes an empty list as "[]" and a null list
        // as "null".
        sharedPrefsHelper.putString(STUDENTS_KEY, gson.toJson(students));
    }
}
