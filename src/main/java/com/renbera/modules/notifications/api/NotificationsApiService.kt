/*
 * Loads the user's notifications from the notifications API as a JSON:API document, passing the
 * stored auth token, and delivers the result to a caller-supplied RxJava observer.
 */
package com.renbera.modules.notifications.api

import android.content.SharedPreferences

import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.notifications.api.model.Notification
import com.renbera.modules.notifications.api.retrofit.NotificationsApi
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class NotificationsApiService @Inject constructor(sharedPreferences: SharedPreferences, private var appObject: AppObject?, private var notificationsApi: NotificationsApi) {

    fun fetchNotifications(observer: Observer<JSONAPIDocument<List<Notification>>>) {
        // Each call starts a new request: the network work runs on the IO scheduler and the
        // observer is called on the main thread, so callers may update LiveData or views directly.
        notificationsApi.getNotifications(appObject?.authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

}
