/*
 * Hosts a video viewer fragment and a content fragment in one screen, with a ConstraintLayout
 * guideline between them that the user moves by dragging the divider image. onCreate reads the
 * module id from the intent and asks the view model for the video HTML. It also copies the home
 * info accent color and the filtered submodules into the view model, and mirrors keyboard
 * visibility into keyboardShowing. Dragging moves the guideline only within rangeMin..rangeMax.
 * Keyboard events snap it to rangeMin when the keyboard is shown and to rangeMax when it is
 * hidden.
 */
package com.renbera.modules.interactivevideo

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ExpandableListView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renbera.general.Constants
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityInteractiveVideoBinding
import com.renbera.helpers.ScreenUtils
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel

class InteractiveVideoActivity : FeatureActivity<ActivityInteractiveVideoBinding>() {

    override fun getNavigationDrawer(): DrawerLayout {
        return dataBinding.navigationDrawer
    }

    override fun getNavigationList(): ExpandableListView {
        return dataBinding.navigationContent.rightDrawer
    }

    /**
     * startY is the raw Y of the last handled touch event, and startGuideBeginConstraint is the
     * guideline offset captured on ACTION_DOWN.
     */
    private var startY = 0f
    private var startGuideBeginConstraint = 0

    /**
     * Inclusive bounds for the guideline's begin offset; updateGuideBeginConstraint ignores any
     * value outside them.
     */
    private var rangeMin = 0
    private var rangeMax = 0

    private var featureId: String? = null

    private lateinit var videoViewFragment : InteractiveVideoViewerFragment
    private lateinit var contentFragment : InteractiveContentFragment
    private lateinit var videoViewModel: InteractiveVideoViewModel

    override fun getLayoutRes(): Int {
        return com.renbera.general.R.layout.activity_interactive_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An absent extra yields an empty string rather than null, so the let below still calls
        // getVideoHTML in that case.
        featureId = if (intent.hasExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID)) intent.getStringExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID) else ""

        videoViewFragment = InteractiveVideoViewerFragment()
        contentFragment = InteractiveContentFragment()

        rangeMax = ScreenUtils.dpToPx(this, 225)
        rangeMin = ScreenUtils.dpToPx(this, 115)


        videoViewModel = ViewModelProviders.of(this, viewModelFactory)[InteractiveVideoViewModel::class.java]

        featureId?.let { videoViewModel.getVideoHTML(it, videoViewModel) }

        viewModel.homeInfo.observe(this, Observer { info ->
            info?.let {
                // Color.parseColor throws IllegalArgumentException if dark_accent_color cannot be
                // parsed.
                videoViewModel.darkAccentColor.value = Color.parseColor(it.dark_accent_color)
            }
        })


        // Insets are passed through unchanged so no padding is applied to the root
        dataBinding.root.setOnApplyWindowInsetsListener { _, insets -> insets }


        val activityRootView = dataBinding.navigationDrawer
        // Runs on every global layout pass and reports the keyboard as showing when more than 500
        // pixels of the root are outside the visible frame; for example, a 2000 root with a 1200
        // visible frame gives 800, so true.
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            activityRootView.getWindowVisibleDisplayFrame(r)
            val heightDiff = activityRootView.rootView.height - (r.bottom - r.top)
            videoViewModel.keyboardShowing.value = heightDiff > 500
        }

        val moduleId = intent.extras?.getString(Constants.INTERACTIVE_VIDEO_MODULE_ID)

        val module = configRepository.getSingleModule(moduleId)

        // A fresh list is set first, so submodules is non-null before the addAll below. That
        // addAll changes the list in place without a new setValue.
        videoViewModel.submodules.value = ArrayList()

        module?.let { parent ->
            parent.subModules?.let {list ->
                videoViewModel.submodules.value?.addAll(
                    list.filter { module ->
                        module.moduleType != "url_listview" })
            }
        }


        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(dataBinding.webviewHolder.id, videoViewFragment)
                .add(dataBinding.contentHolder.id, contentFragment)
                .commit()
        }

        // The listener returns true, so the divider consumes the whole drag gesture.
        dataBinding.mainDividerImg.setOnTouchListener { view, event ->
            return@setOnTouchListener handleGuideMovement(event)
        }
    }

    private var latestEvent : MotionEvent? = null

    /**
     * Moves are applied as increments from the previous event. For example, with guideBegin 200
     * and startY 500, a move to 520 gives change 20 and requests 220. startY then advances even
     * when the new value is rejected, so the guideline stays at its last accepted offset. Actions
     * other than DOWN and MOVE are ignored.
     */
    private fun handleGuideMovement(event: MotionEvent): Boolean {
        latestEvent = event
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.rawY

                dataBinding.main.invalidate()
                val lp = dataBinding.guideline.layoutParams as ConstraintLayout.LayoutParams
                startGuideBeginConstraint = lp.guideBegin
            }

            MotionEvent.ACTION_MOVE -> {
                val height = dataBinding.main.height

                val lp = dataBinding.guideline.layoutParams as ConstraintLayout.LayoutParams

                val change = event.rawY - startY
                updateGuideBeginConstraint((lp.guideBegin + change).toInt())
                startY = event.rawY
            }
        }
        return true
    }

    private fun updateGuideBeginConstraint(beginVal : Int){


        // Out-of-range values are dropped rather than clamped.
        if (rangeMin <= beginVal && rangeMax >= beginVal) {
            val lp = dataBinding.guideline.layoutParams as ConstraintLayout.LayoutParams

            lp.guideBegin = beginVal
            // Assigning the params back makes the guideline view request a new layout with the new
            // offset.
            dataBinding.guideline.layoutParams = lp
            dataBinding.main.invalidate()
            dataBinding.webviewHolder.requestLayout()

        }
    }

    override fun onResume() {
        super.onResume()


        // A shown keyboard shrinks the guideline offset to rangeMin, and a hidden one restores
        // rangeMax.
        KeyboardEventListener(this){
            videoViewModel.keyboardShowing.value = it
            if (it){
                updateGuideBeginConstraint(rangeMin)
            } else {
                updateGuideBeginConstraint(rangeMax)
            }
        }
    }

    companion object {
        private val TAG = InteractiveVideoActivity::class.java.simpleName
    }

}
