package com.renbera.general.viewmodels

import androidx.lifecycle.ViewModel
import com.renbera.general.api.launch.LaunchApiService
import javax.inject.Inject

/**
 * The API service is injected; this model holds no state of its own.
 */
class LaunchViewModel @Inject constructor(
    internal var launchApiService: LaunchApiService
) : ViewModel() {
    private val TAG = LaunchViewModel::class.java.simpleName
}
