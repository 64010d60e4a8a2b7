/*
 * Fetches interactive-video data in two ways: a Retrofit call whose result goes to the caller's
 * RxJava observer, and a direct OkHttp request whose JSON is parsed and posted into the view
 * model's LiveData. The second path reports both network and parsing failures through the view
 * model's errorMessage.
 */
package com.renbera.modules.interactivevideo.api

import android.content.SharedPreferences

import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.interactivevideo.api.model.InteractiveVideo
import com.renbera.modules.interactivevideo.api.retrofit.InteractiveVideoApi
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import com.github.jasminb.jsonapi.JSONAPIDocument

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

class InteractiveVideoApiService @Inject constructor(
    sharedPreferences: SharedPreferences,
    private var appObject: AppObject?,
    private var videoApi: InteractiveVideoApi) {

    fun getInteractiveVideoHTML(featureId: String, observer: Observer<JSONAPIDocument<InteractiveVideo>>) {
        // appObject must be non-null here or the !! throws; its auth token is sent with the
        // feature id.
        val authToken = appObject!!.getAuthToken()
        videoApi.getInteractiveVideoURL(authToken, featureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getInteractiveVideoURL(urlString: String, viewModel: InteractiveVideoViewModel) {
        val client = OkHttpClient()
        val request = Request.Builder().url(urlString).build()

        // Filled only inside onResponse and posted only after all three fields have been read.
        val interactiveVideo = InteractiveVideo()

        // enqueue runs the call asynchronously and its callbacks arrive off the main thread, which
        // is why results go out with postValue.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("urlString retrieve failed: altGetInteractiveVideoURL")
                viewModel.errorMessage.postValue(e.localizedMessage)
            }

            override fun onResponse(call: Call, response: Response) {
                // Expects data.id, data.type and data.attributes.embedHtml; an error status, a
                // missing key or body is reported as a failed request is.
                try {
                    if (!response.isSuccessful) throw JSONException("HTTP " + response.code)
                    // An absent body becomes an empty string, which JSONObject rejects with a
                    // JSONException, so it ends in the same error path as a malformed response.
                    val jsonObj = JSONObject(response.body?.string() ?: "")
                    val data = jsonObj.getJSONObject("data")
                    val attributes = data.getJSONObject("attributes")

                    interactiveVideo.embedHtml = attributes.getString("embedHtml")
                    interactiveVideo.id = data.getString("id")
                    interactiveVideo.type = data.getString("type")

                    viewModel.interactiveVideo.postValue(interactiveVideo)
                } catch (e: JSONException) {
                    viewModel.errorMessage.postValue(e.localizedMessage)
                }
            }
        })
    }
}
