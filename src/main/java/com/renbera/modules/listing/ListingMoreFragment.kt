/*
 * Fragment that lists the titles of the current listing's moreFeatures and opens a chosen
 * feature's page inside itself. Each tap adds a child fragment to the child back stack. A back
 * stack listener hides the list while any page is on that stack and turns on a back callback, so
 * the system back button pops the page instead of leaving the screen. pageFor picks the fragment
 * for each feature type.
 */
package com.renbera.modules.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.renbera.general.Aware3Application
import com.renbera.general.ParcelableUrlList
import com.renbera.general.R
import com.renbera.modules.chat.ChatUnavailableFragment
import com.renbera.modules.contentonly.ContentOnlyFragment
import com.renbera.modules.listing.model.ListingFeature
import com.renbera.modules.notifications.NotificationsFragment
import com.renbera.modules.profile.fragment.ProfileFragment
import com.renbera.modules.urllist.UrlListFragment
import com.renbera.modules.webview.WebviewActivity
import com.renbera.modules.webview.WebviewFragment

/**
 * The more page: lists the current listing's moreFeatures; choosing one shows its page in place
 * of the list, and back returns to the list.
 */
class ListingMoreFragment : Fragment() {

    /**
     * Starts disabled, so while the list shows, back goes to the activity. The back stack listener
     * turns it on only while a page is stacked, and popping that page brings the list back.
     */
    private val backToList = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            childFragmentManager.popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.listing_more, container, false)
        val list = view.findViewById<ListView>(R.id.listing_more_list)
        // With no current listing, or no more features, the list is empty.
        val features = Aware3Application.getAppContext().currentListing?.moreFeatures ?: emptyList<ListingFeature>()

        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, features.map { it.featureTitle })
        // The page is added over the list rather than replacing it, and it goes on the back stack,
        // so one back press removes exactly this page.
        list.setOnItemClickListener { _, _, position, _ ->
            childFragmentManager.beginTransaction()
                .add(R.id.listing_more_container, pageFor(features[position]))
                .addToBackStack(null)
                .commit()
        }
        // Everything keys off backStackEntryCount. After a tap it is 1: the list is GONE and the
        // callback is on. After back it is 0: the list is VISIBLE and the callback is off.
        childFragmentManager.addOnBackStackChangedListener {
            val showingPage = childFragmentManager.backStackEntryCount > 0
            list.visibility = if (showingPage) View.GONE else View.VISIBLE
            backToList.isEnabled = showingPage
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backToList)
        return view
    }

    /**
     * The page of a feature, as ListingHomeActivity makes it for a tab (chat is not enabled there
     * either); a single URL loads in place.
     */
    private fun pageFor(feature: ListingFeature): Fragment {
        val listing = Aware3Application.getAppContext().currentListing
        val bundle = Bundle()
        // A featureType outside these cases gets an empty Fragment.
        return when (feature.featureType) {
            "profile" -> ProfileFragment.newInstance(true)
            "chat" -> ChatUnavailableFragment()
            "inbox" -> NotificationsFragment().apply {
                setModuleHeaderDefault(listing?.notificationHeaderImage)
                setModuleHeaderTablet(listing?.notificationHeaderImageWide)
            }
            "content-only" -> ContentOnlyFragment().apply {
                bundle.putString("com.aware3.contentonly.configurl", feature.contentOnlyConfig)
                arguments = bundle
            }
            "url_listview" -> if (feature.pageUrls.size > 1) {
                bundle.putParcelable("com.renbera.modules.urllist.list", ParcelableUrlList(feature.pageUrls))
                UrlListFragment().apply { arguments = bundle }
            } else {
                bundle.putString(WebviewActivity.CONFIG_URI, feature.pageUrls[0].urlLink)
                WebviewFragment.getInstance(null).apply { arguments = bundle }
            }
            else -> Fragment()
        }
    }
}
