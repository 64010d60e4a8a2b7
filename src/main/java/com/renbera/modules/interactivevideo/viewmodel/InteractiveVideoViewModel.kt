/*
 * Holds observable state for an interactive video screen and starts the request that loads the
 * video. getVideoHTML builds the request URL and hands it, with a ViewModel, to the API service.
 */
package com.renbera.modules.interactivevideo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.Constants
import com.renbera.general.MyModule
import com.renbera.helpers.SharedPreferences.SharedPrefsHelper
import com.renbera.modules.interactivevideo.api.InteractiveVideoApiService
import com.renbera.modules.interactivevideo.api.model.InteractiveVideo
import javax.inject.Inject

class InteractiveVideoViewModel @Inject constructor(internal var interactiveVideoApiService: InteractiveVideoApiService,
                                                    internal var sharedPrefs: SharedPrefsHelper
                                                    ) : ViewModel() {
    private val TAG = InteractiveVideoViewModel::class.java.simpleName

    /**
     * Each LiveData starts with no value until something sets it.
     */
    var submodules = MutableLiveData<ArrayList<MyModule>>()
    var darkAccentColor = MutableLiveData<Int>()
    var interactiveVideo = MutableLiveData<InteractiveVideo>()
    var errorMessage: MutableLiveData<String> = MutableLiveData()
    var keyboardShowing: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Returns nothing; it only passes the URL and the given ViewModel to the service.
     */
    fun getVideoHTML(featureId: String, viewModel: InteractiveVideoViewModel) {
        // featureId is appended as-is, with no separator or encoding.
        val url = "https://service.example/"+Constants.REST_INTERACTIVE_VIDEO_PATH+featureId
        interactiveVideoApiService.getInteractiveVideoURL(url, viewModel)
    }

}
