/*
 * An OkHttp interceptor that copies a stored map of header names to values onto each outgoing
 * request.
 */
package com.renbera.helpers.Retrofit

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers given through addHeader to every request.
 */
class HeaderInterceptor : Interceptor {
    /**
     * Calling addHeader again with the same name replaces the earlier value.
     */
    private val headers = LinkedHashMap<String, String>()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any header of the same name already on the request.
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
