/*
 * Builds a tabbed home screen for the listing that the application holds as current. onCreate
 * makes an info tab, one tab per listing feature and, when there are more than three features, a
 * MORE tab at index 3, then adds at most four of these to the TabLayout. A view pager with swiping
 * locked follows tab selection only, and its inner adapter lazily creates and caches one fragment
 * per position, choosing the fragment kind from the feature's type string. Badge views found while
 * building tabs go to the chat manager or are kept for the inbox page, so tabs must be built
 * before the adapter creates pages.
 */
package com.renbera.modules.listing

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.renbera.general.Aware3Application
import com.renbera.general.ParcelableUrlList
import com.renbera.general.R
import com.renbera.general.base.BaseActivity
import com.renbera.general.databinding.ListingHomeActivityBinding
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.helpers.GlideApp
import com.renbera.helpers.LockableViewPager
import com.renbera.modules.chat.ChatFragment
import com.renbera.modules.chat.ChatManager
import com.renbera.modules.chat.ChatUnavailableFragment
import com.renbera.modules.contentonly.ContentOnlyFragment
import com.renbera.modules.listing.model.ListingFeature
import com.renbera.modules.listing.model.ListingInfo
import com.renbera.modules.notifications.NotificationsFragment
import com.renbera.modules.profile.fragment.ProfileFragment
import com.renbera.modules.urllist.UrlListFragment
import com.renbera.modules.webview.WebviewActivity
import com.renbera.modules.webview.WebviewFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

class ListingHomeActivity : BaseActivity<FeatureViewModel, ListingHomeActivityBinding>(), TabLayout.OnTabSelectedListener {
    /**
     * Defaults to FeatureViewModel; the base class reads it through getViewModelType and can
     * replace it through setViewModelType.
     */
    private var viewModelType: Class<out FeatureViewModel> = FeatureViewModel::class.java
    override fun getViewModelType() = viewModelType
    override fun setViewModelType(viewModelType: Class<out FeatureViewModel>) { this.viewModelType = viewModelType }
    override fun getLayoutRes(): Int {
        return R.layout.listing_home_activity
    }

    /**
     * mNumOfTabs is the TabLayout's tab count when the adapter is made, so there is one page per
     * visible tab, from one to four; a null fragment manager throws at construction.
     */
    private inner class PagerAdapter(fm: FragmentManager?, var mNumOfTabs: Int) : FragmentStatePagerAdapter(fm!!) {
        /**
         * Each position's fragment is created once and cached in mFragments, so later calls for
         * that position return the same instance.
         */
        override fun getItem(position: Int): Fragment {
            if (mFragments[position] == null) {
                mFragments[position] = getFragmentForPosition(position)
            }
            return mFragments[position]!!
        }

        // Chat pages are recreated whenever the adapter is notified; all others are kept
        override fun getItemPosition(`object`: Any): Int {
            return if (`object` is ChatFragment || `object` is ChatUnavailableFragment) {
                POSITION_NONE
            } else {
                POSITION_UNCHANGED
            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }

        /**
         * Index 0 is the info page and index 3 is the More page when showMoreTab is set; any other
         * index n uses features[n - 1], matching the tab order built in onCreate. With five
         * features, indexes 1 and 2 map to features 0 and 1, and index 3 is More.
         */
        private fun getFragmentForPosition(position: Int): Fragment {
            var fragment: Fragment
            if (position == 0) {
                return ListingInfoActivity()
            } else if (showMoreTab && position == 3) {
                return ListingMoreFragment()
            }
            val feature = currentListing!!.features.get(position - 1)
            val application = application as Aware3Application
            val profile = application.profile
            // Type strings are matched exactly here, while badge wiring in getTabsForFeatureList
            // ignores case.
            when (feature.featureType) {
                "profile" -> {
                    // The profile page is created once and then reused through profileFragment.
                    if (profileFragment == null) {
                        fragment = ProfileFragment.newInstance(true)
                        profileFragment = fragment
                        return fragment
                    } else {
                        return profileFragment!!
                    }
                }
                "chat" -> {
                    // A chat page needs a profile with an end-user id, a verified phone and
                    // chatEnabled true; if any check fails, the chat-unavailable page is shown
                    // instead.
                    if (application.profile == null || profile!!.endUserId == null || !profile.isPhoneVerified || !chatEnabled) {
                        return ChatUnavailableFragment()
                    } else {
                        val bundle = Bundle()
                        // The feature's chat tag is passed as the channel id argument.
                        bundle.putString("com.renbera.modules.chat.ChatActivity.channelId",
                                feature.chatTagId)
                        val chatFragment = ChatFragment()
                        chatFragment.arguments = bundle
                        return chatFragment
                    }
                }
                "inbox" -> {
                    fragment = NotificationsFragment()
                    // inboxBadge is captured in getTabsForFeatureList during onCreate, before the
                    // adapter exists; it stays null if no feature has type inbox.
                    fragment.setNotificationsBadge(inboxBadge)
                    fragment.setModuleHeaderDefault(currentListing!!.notificationHeaderImage)
                    fragment.setModuleHeaderTablet(currentListing!!.notificationHeaderImageWide)
                    return fragment
                }
                "content-only" -> {
                    val bundle = Bundle()
                    bundle.putString("com.aware3.contentonly.configurl", feature.contentOnlyConfig)
                    fragment = ContentOnlyFragment()
                    fragment.arguments = bundle
                    return fragment
                }
                "url_listview" -> {
                    val webviewBundle = Bundle()
                    // Several URLs are shown as a list, and a single URL opens directly in a web
                    // view with OPEN_EXTERNAL set. An empty pageUrls list reaches pageUrls[0] and
                    // throws IndexOutOfBoundsException.
                    return if (feature.pageUrls.size > 1) {
                        webviewBundle.putParcelable("com.renbera.modules.urllist.list", ParcelableUrlList(feature.pageUrls))
                        fragment = UrlListFragment()
                        fragment.arguments = webviewBundle
                        fragment
                    } else {
                        val url = feature.pageUrls[0]
                        webviewBundle.putString(WebviewActivity.CONFIG_URI, url.urlLink)
                        webviewBundle.putBoolean(WebviewActivity.OPEN_EXTERNAL, true)
                        fragment = WebviewFragment.getInstance(position)
                        fragment.setArguments(webviewBundle)
                        fragment
                    }
                }
                "calendar-feed" -> return Fragment()
                else -> return Fragment()
            }
        }
    }

    private var pagerAdapter: PagerAdapter? = null
    private var viewPager: LockableViewPager? = null
    private var currentListing: ListingInfo? = null
    /**
     * Page cache filled by getItem, keyed by pager position.
     */
    private var mFragments = HashMap<Int, Fragment>()
    private var mFragmentManager: FragmentManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tabList: MutableList<TabLayout.Tab> = ArrayList()

        // The listing must already be set on the application, because later uses dereference it
        // with !! and a null listing would crash.
        currentListing = (applicationContext as Aware3Application).currentListing

        //Setup Tabs
        val tabLayout = findViewById<TabLayout>(R.id.listing_home_tab_layout)

        //create tab for listing info screen.
        val infoTab = tabLayout.newTab()
        infoTab.text = currentListing!!.infoTabName
        if (currentListing!!.infoTabIcon != null) {
            // The icon loads asynchronously at 80x80 and is set on the tab when it is ready; until
            // then the tab shows only text.
            Glide.with(this)
                    .load(currentListing!!.infoTabIcon!!)
                    .override(80, 80)
                    .fitCenter()
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            infoTab.icon = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }
        infoTab.setCustomView(R.layout.listing_home_tab_item)
        val infoBadge = infoTab.customView!!.findViewById<TextView>(R.id.tab_icon_badge)
        infoBadge.visibility = View.INVISIBLE
        if (infoTab.customView != null) {
            // The info tab starts in the selected colour because it sits at position 0 and is the
            // first page shown.
            infoTab.customView!!.findViewById<TextView>(android.R.id.text1).setTextColor(Color.parseColor("#007aff"))
        }
        tabList.add(infoTab)
        // Tabs are built for every feature, including features that will not fit in the first
        // four.
        tabList.addAll(getTabsForFeatureList(currentListing!!.features, tabLayout))
        // Example: with five features the list becomes info, f0, f1, MORE, f2, f3, f4, and only
        // the first four are added. moreFeatures then holds features 2 through 4 for the More
        // page.
        showMoreTab = currentListing!!.features.size > 3
        if (showMoreTab) {
            val moreTab = getMoreTab(tabLayout)
            tabList.add(3, moreTab)
            currentListing!!.moreFeatures = currentListing!!.features.subList(2, currentListing!!.features.size)
        }
        // With three or fewer features no More tab is inserted, and info plus up to three feature
        // tabs fit in the four slots.
        for (i in 0 until Math.min(tabList.size, 4)) {
            val tab = tabList[i]
            tab.customView!!.findViewById<TextView>(R.id.tab_icon_badge).visibility = View.INVISIBLE
            tabLayout.addTab(tab)
        }

        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // With no features only the info tab exists, so the tab strip is hidden.
        if (tabLayout.tabCount < 2) tabLayout.visibility = View.GONE

        chatEnabled = false

        viewPager = findViewById(R.id.listing_home_pager)
        // Pages change only through onTabSelected and onTabReselected.
        viewPager!!.setSwipeLocked(true)
        // Four pages on each side keeps every page alive once created, since there are never more
        // than four.
        viewPager!!.offscreenPageLimit = 4
        // The page count is read after the tabs are added, so it follows the visible tabs, not the
        // feature count.
        pagerAdapter = PagerAdapter(supportFragmentManager, tabLayout.tabCount)
        viewPager!!.adapter = pagerAdapter
        tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * Set in onCreate from the feature count; the adapter reads it to place the More page at index
     * 3.
     */
    private var showMoreTab = false

    /**
     * Keeps the pager on the tab's index and posts that index on the default EventBus for other
     * components; the colour change pairs with onTabUnselected.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedPosition = tab.position
        EventBus.getDefault().post(ListingHomeTabSelectedEvent(tab.position))
        viewPager!!.currentItem = tab.position
        if (tab.customView != null) {
            tab.customView!!.findViewById<TextView>(android.R.id.text1).setTextColor(Color.parseColor("#007aff"))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        if (tab.customView != null) {
            tab.customView!!.findViewById<TextView>(android.R.id.text1).setTextColor(Color.parseColor("#000000"))
        }
    }

    private fun getTabsForFeatureList(features: List<ListingFeature?>, tabLayout: TabLayout): List<TabLayout.Tab> {
        val tabList: MutableList<TabLayout.Tab> = ArrayList()
        for (feature in features) {
            val tab = tabLayout.newTab()
            tab.text = feature!!.featureTitle
            if (feature.featureIcon != null) {
                GlideApp.with(this)
                        .load(feature.featureIcon)
                        .override(80, 80)
                        .fitCenter()
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                tab.icon = resource
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
            }
            tab.setCustomView(R.layout.listing_home_tab_item)
            val badge = tab.customView!!.findViewById<TextView>(R.id.tab_icon_badge)
            if (badge != null) {
                // Only a chat feature with a tag registers its badge with the shared ChatManager;
                // if several qualify, the last one processed replaces the earlier ones.
                if (feature.featureType.equals("chat", ignoreCase = true)) {
                    if (feature.chatTagId != null) {
                        ChatManager.getInstance().chatBadge = badge
                    }
                }
                // If several inbox features exist, the last one's badge is passed to
                // NotificationsFragment.
                if (feature.featureType.equals("inbox", ignoreCase = true)) {
                    inboxBadge = badge
                }
                badge.visibility = View.INVISIBLE
            }
            tabList.add(tab)
        }
        return tabList
    }

    /**
     * The More tab gets no badge wiring; the loop in onCreate hides its badge along with the
     * others.
     */
    private fun getMoreTab(tabLayout: TabLayout): TabLayout.Tab {
        val tab = tabLayout.newTab()
        tab.text = "MORE"
        tab.setIcon(R.drawable.ic_more_horiz_black_24dp)
        tab.setCustomView(R.layout.listing_home_tab_item)
        return tab
    }

    /**
     * Tapping the current tab again reposts the event and re-syncs the pager, without changing the
     * text colour.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        selectedPosition = tab.position
        EventBus.getDefault().post(ListingHomeTabSelectedEvent(tab.position))
        viewPager!!.currentItem = tab.position
    }

    private var inboxBadge: TextView? = null
    /**
     * Checked by the chat branch of the adapter; onCreate sets it to false.
     */
    private var chatEnabled = false
    private var profileFragment: Fragment? = null

    /**
     * Index of the tab most recently selected or reselected.
     */
    private var selectedPosition = 0
}
