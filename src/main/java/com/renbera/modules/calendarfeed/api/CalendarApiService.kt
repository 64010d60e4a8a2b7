/*
 * Wraps the injected calendar API call for a feature and date range, adding the auth token from
 * the optional app object and running the request on the IO scheduler with results on the Android
 * main thread.
 */
package com.renbera.modules.calendarfeed.api

import android.content.SharedPreferences

import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.calendarfeed.model.CalendarApiResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CalendarApiService @Inject constructor(
    sharedPreferences: SharedPreferences,
    private var appObject: AppObject?,
    private var calendarApi: CalendarApi
) {

    fun fetchCalendarEvents(
        featureId: String,
        startDate: String,
        endDate: String
    ): Observable<CalendarApiResponse> {
        // The token is read when this method is called, not on subscription; it is null when
        // appObject is null.
        return calendarApi.getCalendarEvents(
            featureId,
            startDate,
            endDate,
            appObject?.authToken
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
