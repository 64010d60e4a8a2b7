package com.renbera.modules.calendarfeed.api

import com.renbera.general.Constants
import com.renbera.modules.calendarfeed.model.CalendarApiResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface CalendarApi {

    /**
     * The feature's events that fall between start and end (start with offset, end a plain date).
     */
    @GET("api/v2/calendar/{featureId}/events")
    fun getCalendarEvents(
        @Path("featureId") featureId: String,
        @Query("start") start: String,
        @Query("end") end: String,
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?
    ): Observable<CalendarApiResponse>
}
