/*
 * Fragment showing the inbox: a header image, a list of notifications with their message and
 * creation time, and an optional badge count. Callers set the headers and badge view through
 * setters before the view is created. onViewCreated reads the headers, observes the view model's
 * notifications and errors, and starts a fetch. onResume refreshes the badge from BadgingUtils
 * every time the fragment returns to the foreground.
 */
package com.renbera.modules.notifications

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.Observer
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentNotificationsBinding
import com.renbera.helpers.BadgingUtils
import com.renbera.helpers.GlideApp
import com.renbera.modules.notifications.api.model.Notification
import com.renbera.modules.notifications.viewmodel.NotificationsViewModel
import org.joda.time.DateTime

/**
 * The inbox: the notifications sent to the app, in the service's order, under the module header
 * image (the wide one on tablets).
 */
class NotificationsFragment : BaseFragment<NotificationsViewModel, FragmentNotificationsBinding>() {

    /**
     * Returned by getViewModelType; setViewModelType can swap in a subclass of
     * NotificationsViewModel.
     */
    private var viewModelType: Class<out NotificationsViewModel> = NotificationsViewModel::class.java
    private var notificationsBadge: TextView? = null
    private var moduleHeaderDefault: String? = null
    private var moduleHeaderTablet: String? = null

    override fun getViewModelType() = viewModelType

    override fun setViewModelType(viewModelType: Class<out NotificationsViewModel>) {
        this.viewModelType = viewModelType
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_notifications
    }

    fun setNotificationsBadge(badge: TextView?) {
        notificationsBadge = badge
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created, as
     * ListingMoreFragment does right after construction.
     */
    fun setModuleHeaderDefault(imageUrl: String?) {
        moduleHeaderDefault = imageUrl
    }

    fun setModuleHeaderTablet(imageUrl: String?) {
        moduleHeaderTablet = imageUrl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A smallest width of 600dp or more counts as a tablet. A tablet with no wide header falls
        // back to the default one. If both are null, the header keeps the visibility the layout
        // gives it.
        val tablet = resources.configuration.smallestScreenWidthDp >= 600
        val header = if (tablet && moduleHeaderTablet != null) moduleHeaderTablet else moduleHeaderDefault
        if (header != null) {
            dataBinding.notificationsHeader.visibility = View.VISIBLE
            GlideApp.with(this).load(header).into(dataBinding.notificationsHeader)
        }

        // Each emission builds a new adapter over the whole list, so the rows always mirror the
        // latest list.
        viewModel.allNotifications.observe(viewLifecycleOwner, Observer { notifications ->
            dataBinding.notificationsList.adapter = object : ArrayAdapter<Notification>(
                requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, notifications) {
                // The two-line row gets the message in text1 and the creation time in text2,
                // formatted as abbreviated month, day, year and 12-hour time with AM/PM.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val row = super.getView(position, convertView, parent)
                    val notification = getItem(position)!!
                    row.findViewById<TextView>(android.R.id.text1).text = notification.message
                    // A missing createdAt leaves the second line empty.
                    row.findViewById<TextView>(android.R.id.text2).text =
                        notification.createdAt?.let { DateTime.parse(it).toString("MMM d, yyyy h:mm a") }
                    return row
                }
            }
        })
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { showError(it) })
        // Runs on every view creation, so recreating the view fetches again.
        viewModel.fetchNotifications()
    }

    override fun onResume() {
        super.onResume()
        // The inbox tab's badge shows the count of notifications received and not yet cleared.
        notificationsBadge?.let {
            // INVISIBLE rather than GONE when the count is 0, so the badge keeps its place in the
            // tab layout.
            val unread = BadgingUtils.getUnreadNotificationCount()
            it.text = unread.toString()
            it.visibility = if (unread > 0) View.VISIBLE else View.INVISIBLE
        }
    }
}
