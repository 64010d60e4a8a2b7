package com.renbera.helpers.Retrofit

import android.content.SharedPreferences
import com.renbera.general.Constants
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token, when there is one, as a bearer token.
 */
class AuthInterceptor(private val sharedPreferences: SharedPreferences?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // With no preferences or no stored token, the request goes on unchanged.
        val token = sharedPreferences?.getString(Constants.ACCESS_TOKEN, null)
            ?: return chain.proceed(chain.request())
        // header() replaces any Authorization header already on the request.
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
