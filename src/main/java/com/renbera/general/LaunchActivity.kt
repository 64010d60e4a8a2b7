package com.renbera.general

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ActivityLaunchBinding
import com.renbera.general.home.HomeActivity
import com.renbera.general.viewmodels.LaunchViewModel
import com.renbera.modules.interactivevideo.InteractiveVideoActivity

/**
 * The view model type is fixed by getViewModelType(), which BaseActivity uses. After start it hands
 * on to the interactive video module it was launched for, or else to the home screen.
 */
class LaunchActivity : BaseActivity<LaunchViewModel, ActivityLaunchBinding>() {

    private lateinit var launchViewModel: LaunchViewModel
    private var featureId: String? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_launch
    }

    override fun getViewModelType(): Class<out LaunchViewModel> = LaunchViewModel::class.java
    override fun setViewModelType(viewModelType: Class<out LaunchViewModel>) {}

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

        // Hands on once the splash has been shown: to the video module it was launched for, else home
        dataBinding.root.post {
            startActivity(if (featureId.isNullOrEmpty()) Intent(this, HomeActivity::class.java)
                else Intent(this, InteractiveVideoActivity::class.java).putExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID, featureId))
            finish()
        }
    }



    private fun showDevelopmentBannerIfDev() {
    }
}
