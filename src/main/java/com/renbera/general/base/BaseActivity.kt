/*
 * Gives activities a generic base that injects itself, inflates a data-bound layout and gets its
 * view model from an injected factory. onCreate runs in a fixed order: injection first so the
 * injected fields are set, then the base create, then the binding, then the view model lookup by
 * the type the subclass returns from getViewModelType. The activity also hands its support
 * fragments their injector, clears edit text focus when a touch lands outside it, and shows errors
 * as an ErrorDialog posted to the UI thread.
 */
package com.renbera.general.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.renbera.general.NavigationMenuArrayAdapter
import com.renbera.general.fragments.ErrorDialog
import com.renbera.general.fragments.HeaderFragment
import com.renbera.modules.audio.InternalMediaPlayer
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

/**
 * Base activity class to provide injected support fragment classes
 */
abstract class BaseActivity<V : ViewModel, D : ViewDataBinding> : AppCompatActivity(),
        HasSupportFragmentInjector,
        ErrorDialog.ErrorDialogCallback {
    /**
     * Injector for support fragments hosted by this activity
     */
    @Inject
    lateinit var fragmentAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Read in onCreate to build the view model, so injection must have run before that point.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mediaPlayer: InternalMediaPlayer

    /**
     * Assigned at the end of onCreate; since it is lateinit, reading it earlier throws.
     */
    lateinit var viewModel: V

    /**
     * Assigned in onCreate from the layout given by getLayoutRes.
     */
    lateinit var dataBinding: D

    @JvmField
    protected var headerFragment: HeaderFragment? = null

    protected var mDrawerLayout: DrawerLayout? = null

    protected var mDrawerList: ExpandableListView? = null

    protected var mAdapter: NavigationMenuArrayAdapter? = null

    protected var mDrawerToggle: ActionBarDrawerToggle? = null

    protected abstract fun getLayoutRes(): Int
    protected abstract fun setViewModelType(viewModelType: Class<out V>)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, so injected fields, including the fragment injector,
        // are set before any fragments are restored.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        dataBinding = DataBindingUtil.setContentView(this, getLayoutRes())
        // Lets LiveData bound in the layout update the views while this activity is active.
        dataBinding.lifecycleOwner = this
        // Scoped to this activity, so the same instance survives configuration changes such as
        // rotation.
        viewModel =  ViewModelProviders.of(this, viewModelFactory)[getViewModelType()]
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentAndroidInjector

    protected abstract fun getViewModelType() : Class<out V>

    /**
     * When a touch lands outside the focused edit text, clear its focus and close the keyboard
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The event is dispatched first, so child views always see it and the keyboard logic only
        // reacts to the result.
        val result = super.dispatchTouchEvent(event)
        // Acts only on a press that no view consumed.
        if (event.action == MotionEvent.ACTION_DOWN)
            if (!result) {
                val view = currentFocus

                if (view is EditText) {
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)

                    // Raw coordinates are screen-based, like the global visible rect; for example,
                    // a press at y 900 with the field spanning y 100 to 200 falls outside, so
                    // focus is cleared.
                    if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        view.clearFocus()
                        val methodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        methodManager.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }
        return result
    }

    /**
     * Empty because the dialog button needs no further action here.
     */
    override fun onErrorDialogButtonClicked() {

    }

    protected open fun showError(message: String) {
        // Falls back to the title "Error".
        showError(message, "Error")
    }

    protected open fun showError(message: String, title: String) {
        // Posting to the UI thread lets callers on background threads show errors; this activity
        // is passed as the dialog's callback.
        runOnUiThread {
            ErrorDialog(message, title, "Dismiss", this).show(this.supportFragmentManager, "error")
        }
    }
}
