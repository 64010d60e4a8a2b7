/*
 * Binds a shared FeatureViewModel's LiveData to the header views: title, background and icon
 * colours, an optional header image, the navigation and unread icons, the calendar filter button
 * and a search bar. All wiring happens in onActivityCreated, and every observer is tied to
 * viewLifecycleOwner. Typed search text is debounced with a Timer before it is posted to
 * searchQueryText. Search bar focus sets showCancelButton, whose observer widens or narrows the
 * bar. Cancel and calendar filter clicks are forwarded to the optional listener.
 */
package com.renbera.general.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentHeaderBinding
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.helpers.GlideApp
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * callback receives cancel and calendar filter clicks, and a null callback drops them. When
 * parentHandlesHeaderImage is true, the header image stays hidden and headerImageUri is never
 * observed.
 */
class HeaderFragment(private var callback: HeaderFragmentListener? = null, private var parentHandlesHeaderImage: Boolean = false) : BaseFragment<FeatureViewModel, FragmentHeaderBinding>(true) {
    private val TAG = "javaClass"

    /**
     * Holds the pending debounce timer. A new Timer is created after every edit, and the next edit
     * or onDestroyView cancels it.
     */
    internal var timer: Timer? = null

    override fun getViewModelType(): Class<out FeatureViewModel> = FeatureViewModel::class.java
    override fun setViewModelType(viewModelType: Class<out FeatureViewModel>) {}

    private var searchBarWidth: Int = 0

    /**
     * Both methods have empty default bodies, so an implementer overrides only the clicks it cares
     * about.
     */
    interface HeaderFragmentListener {
        fun onCancelButtonClicked() {}
        fun onCalendarEventFilterClicked() {}
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_header
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }




    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Cancelling here drops the previous pending post, so only the last edit in a burst is
        // sent. Typing at 0 ms and 300 ms posts once, at 800 ms.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (timer != null) {
                timer!!.cancel()
            }
        }

        override fun afterTextChanged(query: Editable) {
            timer = Timer()
            // Wait for typing to pause before handing the query on
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so postValue is used rather than
                    // setting value.
                    viewModel.searchQueryText.postValue(query.toString())
                }
            }, 500L)
        }
    }


    override fun onDestroyView() {
        // Stops a pending query from being posted after the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Seeds the title from the activity; the title observer further down writes it into
        // featureTitle.
        viewModel.setTitle(requireActivity().title.toString())

        dataBinding.model = viewModel

        dataBinding.cancelButton.setOnClickListener {
            if (callback != null) {
                callback!!.onCancelButtonClicked()
            }
        }

        dataBinding.calendarEventFilterButton.setOnClickListener {
            if (callback != null) {
                callback!!.onCalendarEventFilterClicked()
            }
        }

        viewModel.showCalendarFilter.observe(viewLifecycleOwner, Observer {
            if(it){
                dataBinding.calendarEventFilterButton.visibility = View.VISIBLE
            } else {
                dataBinding.calendarEventFilterButton.visibility = View.GONE
            }
        })

        viewModel.showUnreadMessageIcon.observe(viewLifecycleOwner, Observer {
            if (it) {
                dataBinding.unreadMessageIcon.visibility = View.VISIBLE
            } else {
                dataBinding.unreadMessageIcon.visibility = View.GONE
            }
        })

        viewModel.homeInfo.observe(viewLifecycleOwner, Observer {
            // Grey background and white icons are used when homeInfo or its dark_accent_color is
            // null. menu_button_color is read only when dark_accent_color is present.
            var headerColor = Color.parseColor("#9B9B9B")
            var headerItemsColor = Color.parseColor("#FFFFFF")

            if (it != null && it.dark_accent_color != null) {
                headerColor = Color.parseColor(it.dark_accent_color)
                headerItemsColor = Color.parseColor(it.menu_button_color)
            }

            // A non-null darkAccentColor takes precedence, and its own observer paints the
            // background, so homeInfo colours it only when no accent is set.
            if (viewModel.darkAccentColor.value == null) {
                dataBinding.moduleHeader.setBackgroundColor(headerColor)
            }

            dataBinding.navigationButton.setColorFilter(headerItemsColor)
        })

        if(!parentHandlesHeaderImage){
            viewModel.headerImageUri.observe(viewLifecycleOwner, Observer {
                // A null or empty URI hides the image. Glide loads only while the fragment still
                // has a context.
                if (it != null && it.isNotEmpty()) {
                    context?.let {ctx ->
                        Log.d(TAG, "Loading header image from $it")
                        GlideApp.with(ctx).load(it).into(dataBinding.headerImage)
                        dataBinding.headerImage.visibility = View.VISIBLE
                    }
                } else {
                    dataBinding.headerImage.visibility = View.GONE
                }
            })
        } else {
            dataBinding.headerImage.visibility = View.GONE
        }

        viewModel.showNavigationButton.observe(viewLifecycleOwner, Observer {
            if (it) {
                dataBinding.navigationButton.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                dataBinding.navigationButton.visibility = View.INVISIBLE
            }
        })

        viewModel.showSearchBar.observe(viewLifecycleOwner, Observer {
            if (it) {
                dataBinding.searchBar.visibility = View.VISIBLE
                // Focus drives showCancelButton, whose observer resizes the search bar; losing
                // focus shows the navigation and unread icons again as the view model says.
                dataBinding.searchBar.onFocusChangeListener = View.OnFocusChangeListener { view, isFocused ->
                    viewModel.searchBarIsFocused.value = isFocused
                    if (isFocused) {
                        viewModel.showCancelButton.value = true

                        dataBinding.navigationButton.visibility = View.GONE
                        dataBinding.unreadMessageIcon.visibility = View.GONE
                    } else {
                        viewModel.showCancelButton.value = false

                        // Restores each icon from the view model's current flag, not from its
                        // state before focus was gained.
                        dataBinding.navigationButton.visibility = if (viewModel.showNavigationButton.value == true) View.VISIBLE else View.INVISIBLE
                        dataBinding.unreadMessageIcon.visibility = if (viewModel.showUnreadMessageIcon.value == true) View.VISIBLE else View.GONE
                    }
                }
            } else {
                dataBinding.searchBar.visibility = View.GONE
            }
        })

        viewModel.showCancelButton.observe(viewLifecycleOwner, Observer {
            // The cast requires the search bar's parent to be a RelativeLayout.
            val searchBarParams = dataBinding.searchBar.layoutParams as RelativeLayout.LayoutParams
            if (it) {
                // MATCH_PARENT combined with LEFT_OF fills the space up to the cancel button.
                searchBarParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                searchBarParams.addRule(RelativeLayout.LEFT_OF, R.id.cancel_button)
                dataBinding.cancelButton.visibility = View.VISIBLE
            } else {
                // A fixed width of 260 dp; at density 2.0 that is 520 px.
                searchBarParams.width = dpToPx(260)
                searchBarParams.removeRule(RelativeLayout.LEFT_OF)
                dataBinding.cancelButton.visibility = View.GONE
            }
            // The params are assigned back so the new width and rule take effect.
            dataBinding.searchBar.layoutParams = searchBarParams
        })

        viewModel.searchQueryHint.observe(viewLifecycleOwner, Observer {
            dataBinding.searchBar.hint = it
        })

        viewModel.darkAccentColor.observe(viewLifecycleOwner, Observer { color ->
            color?.let {
                dataBinding.moduleHeader.setBackgroundColor(it)
            }
        })

        dataBinding.searchBar.addTextChangedListener(searchTextWatcher)

        viewModel.title.observe(viewLifecycleOwner, Observer {
            dataBinding.featureTitle.text = it
        })
    }

    /**
     * Replaces any click listener already set on the navigation button.
     */
    fun setMenuButtonClickListener(listener: View.OnClickListener) {
        dataBinding.navigationButton.setOnClickListener(listener)
    }


    /**
     * Multiplies dp by the screen density and rounds, so 260 dp at 2.75 gives 715 px. It throws
     * when the fragment has no context.
     */
    fun dpToPx(dp: Int): Int {
        val density = context?.resources?.displayMetrics?.density
        return (dp.toFloat() * density!!).roundToInt()
    }

    fun resetSearchBar() {
        // Clearing the text fires the watcher, so an empty query is posted 500 ms later.
        // clearFocus then runs the focus listener, which hides the cancel button.
        dataBinding.searchBar.setText(null)
        dataBinding.searchBar.clearFocus()
    }

    fun hideKeyboard() {
        // The cast fails when the fragment has no context.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(dataBinding.searchBar.windowToken, 0)
    }

    fun focusSearchBar() {
        // When the search bar is shown, gaining focus runs its focus listener, which shows the
        // cancel button and hides the navigation and unread icons.
        dataBinding.searchBar.requestFocus()
    }




}
