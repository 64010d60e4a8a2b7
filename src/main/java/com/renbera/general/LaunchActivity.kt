package com.renbera.general

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityLaunchBinding
import com.renbera.general.viewmodels.LaunchViewModel

/**
 * The view model type is fixed by viewModelType, which BaseActivity uses.
 */
class LaunchActivity : BaseActivity<LaunchViewModel, ActivityLaunchBinding>() {

    private lateinit var launchViewModel: LaunchViewModel
    private var featureId: String? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_launch
    }

    override var viewModelType: Class<out LaunchViewModel> = LaunchViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is missing, featureId is the empty string rather than null.
        featureId = if (intent.hasExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID))
            intent.getStringExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID) else ""


        // Get View Model
        launchViewModel = ViewModelProviders.of(this, viewModelFactory).get(LaunchViewModel::class.java)
        // Removes the system window insets from the root view
        dataBinding.root.setOnApplyWindowInsetsListener { root, insets ->
            root.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, 0))
        }
        // Does nothing at present; the body is empty.
        showDevelopmentBannerIfDev()
    }



    private fun showDevelopmentBannerIfDev() {
    }
}
