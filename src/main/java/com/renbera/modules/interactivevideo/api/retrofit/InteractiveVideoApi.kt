/*
 * Declares the Retrofit GET for one interactive video: the feature id is appended to
 * Constants.REST_INTERACTIVE_VIDEO_PATH, the auth token goes in a header, and the reply arrives as
 * a JSON:API document.
 */
package com.renbera.modules.interactivevideo.api.retrofit

import com.renbera.general.Constants
import com.renbera.modules.interactivevideo.api.model.InteractiveVideo
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface InteractiveVideoApi {

    @GET(Constants.REST_INTERACTIVE_VIDEO_PATH + "{featureId}")
    fun getInteractiveVideoURL(
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?,
        @Path("featureId") featureId: String
    ): Observable<JSONAPIDocument<InteractiveVideo>>
}
