/*
 * Wraps the injected AnnouncementsApi so callers supply only an observer: each call subscribes the
 * request on RxJava's io scheduler and delivers its result or error to the observer on the Android
 * main thread.
 */
package com.renbera.modules.factsfamily.api;

import com.renbera.modules.factsfamily.api.retrofit.AnnouncementsApi;
import com.renbera.modules.profile.api.model.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class AnnouncementsApiService {
    private final AnnouncementsApi announcementsApi;

    @Inject
    public AnnouncementsApiService(AnnouncementsApi announcementsApi) {
        this.announcementsApi = announcementsApi;
    }

    /**
     * Fetches the signed-in user's info; the observer is called on the main thread.
     */
    public void getUserInfo(DisposableObserver<UserInfo> observer) {
        // The request starts on subscribe; disposing the observer stops further callbacks.
        announcementsApi.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
