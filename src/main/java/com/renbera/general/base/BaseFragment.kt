/*
 * Gives fragments a generic base that injects itself, picks a view model scope and inflates a
 * data-bound layout. onCreate injects before calling through so viewModelFactory is set, then gets
 * the view model either from the host activity, where it is shared with that activity and its
 * other fragments, or from this fragment alone. onCreateView then creates the binding, and errors
 * are shown as an ErrorDialog.
 */
package com.renbera.general.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.fragments.ErrorDialog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Base fragment class to provide injected Fragment behavior
 */
abstract class BaseFragment<V : ViewModel, D : ViewDataBinding>(
        protected var activityScopeViewModel: Boolean = false
) : Fragment(), ErrorDialog.ErrorDialogCallback {
    /**
     * Set by injection in onCreate, before either view model lookup reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: V
        protected set

    lateinit var dataBinding: D
        protected set

    protected abstract fun getLayoutRes(): Int

    protected abstract fun getViewModelType() : Class<out V>

    protected abstract fun setViewModelType(viewModelType: Class<out V>)

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        // When true, fragments in one activity that ask for the same type get the same instance.
        if (activityScopeViewModel)
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[getViewModelType()]
        else
            viewModel = ViewModelProvider(this, viewModelFactory)[getViewModelType()]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false so the view is not attached to the container, since the fragment manager
        // adds it itself.
        dataBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        // The binding observes the fragment view's lifecycle, so it stops when the view is
        // destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        return dataBinding.root
    }

    protected fun showError(message: String) {
        showError(message, "Error")
    }

    protected fun showError(message: String, title: String) {
        // Both activity lookups are null-safe, so nothing is shown once the fragment is detached.
        activity?.runOnUiThread {
            activity?.supportFragmentManager?.let {
                ErrorDialog(message, title, "Dismiss", this).show(it, "error")
            }
        }
    }

    override fun onErrorDialogButtonClicked() {
        // Not used, but required for correct implementation
    }
}
