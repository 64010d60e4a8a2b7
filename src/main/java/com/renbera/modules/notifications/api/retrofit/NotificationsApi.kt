/*
 * Declares the Retrofit GET on api/v2/notifications, sent with the auth token header, which
 * returns a JSON:API document holding a list of Notification.
 */
package com.renbera.modules.notifications.api.retrofit

import com.renbera.general.Constants
import com.renbera.modules.notifications.api.model.Notification
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header

interface NotificationsApi {

    @GET("api/v2/notifications")
    fun getNotifications(@Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?): Observable<JSONAPIDocument<List<Notification>>>
}
