/*
 * Holds notification state for a screen. It asks the API service for notifications and publishes
 * the outcome through two LiveData fields: the list on success, or the error's message on failure.
 * Every request subscription joins a CompositeDisposable, which is disposed when the view model is
 * cleared.
 */
package com.renbera.modules.notifications.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renbera.general.Log
import com.renbera.helpers.SharedPreferences.SharedPrefsHelper
import com.renbera.modules.notifications.api.NotificationsApiService
import com.renbera.modules.notifications.api.model.Notification
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

class NotificationsViewModel @Inject constructor(internal var notificationsApiService: NotificationsApiService, internal var sharedPrefs: SharedPrefsHelper) : ViewModel() {

    private val TAG = NotificationsViewModel::class.java.simpleName

    /**
     * all notifications
     */
    var allNotifications : MutableLiveData<List<Notification>> = MutableLiveData()

    /**
     * Set only from onError, with the exception's localized message.
     */
    var errorMessage : MutableLiveData<String> = MutableLiveData()

    private val requests = CompositeDisposable()

    /**
     * Fetches all Notifications for Client
     */
    fun fetchNotifications() {
        // The disposable is kept so a request still running is cancelled when this view model is cleared.
        notificationsApiService.fetchNotifications(object : Observer<JSONAPIDocument<List<Notification>>> {
            override fun onComplete() {

                Log.d(TAG, "fetchNotifications.onComplete()")

            }

            override fun onSubscribe(d: Disposable) {
                requests.add(d)
            }

            override fun onNext(response: JSONAPIDocument<List<Notification>>) {

                // The primary data is copied into a new ArrayList, so observers receive a list
                // distinct from the one held by the parsed document.
                val notifications = response.get()
                val notificationList = ArrayList<Notification>()

                for (notification in notifications) {
                    notificationList.add(notification)
                }

                // Setting value directly requires the main thread, which holds here because the
                // service observes on the main thread.
                allNotifications.value = notificationList
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.localizedMessage)
                errorMessage.postValue(e.localizedMessage)
            }


        })
    }

    /**
     * Disposing stops any request still running. A disposable added to a disposed
     * CompositeDisposable is disposed at once, so later fetches would not deliver results.
     */
    override fun onCleared() {
        requests.dispose()
    }
}
