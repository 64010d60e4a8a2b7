/*
 * Drives ListingHomeActivity under Robolectric while signed in as "502". The screen shows a tab
 * layout over a pager, with the info tab first and feature tabs after it. A listing comes either
 * from configuration module 205, through ModuleLauncher, or from JSON that listing() puts on the
 * application as currentListing before the activity is built. The helpers read tab titles from
 * each tab's custom view, click a tab and idle the looper, and find the shown page as the pager
 * fragment whose menu is visible. They also flatten the visible texts of a view tree. Tab
 * selections are posted on the default EventBus, which Selections records.
 */
package com.renbera.listing

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.Aware3Application
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.listing.ListingHomeActivity
import com.renbera.modules.listing.ListingHomeTabSelectedEvent
import com.renbera.modules.listing.model.ListingInfo
import com.renbera.modules.webview.WebviewActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListingTest {
    /**
     * Cast to Aware3Application because the tests read and replace its currentListing and
     * currentApp.
     */
    private val app = RuntimeEnvironment.getApplication() as Aware3Application

    /**
     * An EventBus subscriber that keeps each selected position in arrival order. The test
     * registers it only around one click, so it sees only that click's events.
     */
    class Selections {
        val positions = mutableListOf<Int>()

        /**
         * With no thread mode given, greenrobot EventBus delivers on the posting thread, so the
         * position is recorded before the post returns.
         */
        @Subscribe
        fun on(event: ListingHomeTabSelectedEvent) {
            positions += event.position
        }
    }

    /**
     * Every test here runs signed in as "502", with the servers started first. The Profile page
     * asserted below shows this session's user.
     */
    @Before
    fun signIn() {
        TestSupport.startServers()
        TestSupport.signIn("502")
    }

    @Test
    fun tabsShowInfoFeaturesAndMoreAndATappedTabShowsItsPageAndIsAnnounced() {
        // !! fails the test if ModuleLauncher gives no intent for module 205.
        val a = open(ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule("205"))!!).get()
        val tabs = a.findViewById<TabLayout>(R.id.listing_home_tab_layout)
        assertEquals(listOf("INFO", "Profile", "Inbox", "MORE"), tabs(a))
        assertTrue(tabs.isVisible)
        // No tab may show its badge, so every badge view must still be INVISIBLE.
        assertTrue((0 until tabs.tabCount).all { tabs.getTabAt(it)!!.customView!!.findViewById<View>(R.id.tab_icon_badge).visibility == View.INVISIBLE })
        // The info page shows the listing's name and its description. Empty and hidden texts are
        // dropped by texts().
        assertEquals(listOf("Renbera Community Church", "Sundays at 9 and 11."), texts(page(a).view!!))

        // The default EventBus is shared across the process, so unregistering happens in finally.
        // A failed click then cannot leave the subscriber collecting events in later tests.
        val selections = Selections()
        EventBus.getDefault().register(selections)
        try {
            select(a, 1)
        } finally {
            EventBus.getDefault().unregister(selections)
        }
        // Exactly one announcement, carrying the clicked tab's position.
        assertEquals(listOf(1), selections.positions)
        assertEquals(listOf("Dana Okafor", "dana.okafor@mail.example", "5550100502"), texts(page(a).view!!))
    }

    /**
     * Builds listings in place to cover each feature type. Chat shows an unavailable message, and
     * content-only loads its address in a WebView. A url_listview with one link opens that link in
     * another app straight away, while one with two links shows a list. A calendar-feed page has
     * no view, and a listing with no features hides the tab bar.
     */
    @Test
    fun eachFeatureTypeGetsItsPageInTheTabOfItsPositionAndOneTabHidesTheBar() {
        val give = """{"urlLink": "https://aware3.net/pages/give", "urlTitle": "Give"}"""
        val first = open(listing("""{"featureType": "chat", "featureTitle": "Chat", "chatTagId": "c7"},
            {"featureType": "content-only", "featureTitle": "About", "contentOnlyConfig": "https://aware3.net/pages/about"},
            {"featureType": "url_listview", "featureTitle": "Give", "pageUrls": [$give]}"""))
        var a = first.get()
        assertEquals(listOf("HOME", "Chat", "About", "Give"), tabs(a))
        // The info tab gets an icon from infoTabIcon.
        assertNotNull(a.findViewById<TabLayout>(R.id.listing_home_tab_layout).getTabAt(0)!!.icon)
        select(a, 1)
        assertEquals(listOf("Chat isn't available right now."), texts(page(a).view!!))
        select(a, 2)
        assertEquals("https://aware3.net/pages/about", shadowOf(page(a).view as WebView).lastLoadedUrl)
        select(a, 3)
        // Intent does not override equals, so the two intents are compared through their URI
        // strings.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("https://aware3.net/pages/give")).toUri(0), shadowOf(a).nextStartedActivity.toUri(0))
        // Moves the first screen out of the resumed state before the next listing is opened.
        first.pause().stop()

        a = open(listing("""{"featureType": "url_listview", "featureTitle": "Links", "pageUrls":
            [$give, {"urlLink": "https://aware3.net/pages/serve", "urlTitle": "Serve"}]}, {"featureType": "calendar-feed", "featureTitle": "Events"}""")).get()
        select(a, 1)
        val urls = page(a).view as ListView
        assertEquals(listOf("Give", "Serve"), items(urls))
        // Position 1 is "Serve". Its address must reach WebviewActivity under CONFIG_URI.
        urls.performItemClick(null, 1, 1)
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("https://aware3.net/pages/serve", web.getStringExtra(WebviewActivity.CONFIG_URI))
        select(a, 2)
        assertNull(page(a).view)

        // An empty string gives "features": [], so only the info tab remains.
        a = open(listing("")).get()
        assertEquals(listOf("HOME"), tabs(a))
        assertFalse(a.findViewById<View>(R.id.listing_home_tab_layout).isVisible)
    }

    /**
     * Module 205 shows two feature tabs before MORE, so the MORE list starts with the third
     * feature. Picking an item opens it in a child fragment and hides the list. Back removes the
     * child and shows the list again.
     */
    @Test
    fun morePageListsTheFeaturesFromTheThirdOnAndOpensOne() {
        val a = open(ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule("205"))!!).get()
        select(a, 3)
        val more = page(a)
        val list = more.view!!.findViewById<ListView>(R.id.listing_more_list)
        assertEquals(listOf("Chat", "About", "Links"), items(list))

        // Position 2 is "Links", a url_listview with two addresses, so the child page is a list
        // rather than an opened link.
        list.performItemClick(null, 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(list.isVisible)
        assertEquals(listOf("Give", "Serve"), items(more.childFragmentManager.fragments.single().view as ListView))
        a.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.isVisible)
        // Position 0 is "Chat". single() shows that the earlier child was removed rather than kept
        // alongside the new one.
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Chat isn't available right now."), texts(more.childFragmentManager.fragments.single().view!!))
    }

    /**
     * The inbox rows are checked in order, with each row's first text the message and its second
     * the time. The second half opens the screen with a revoked token and expects an HTTP 401
     * error dialog.
     */
    @Test
    fun inboxListsTheAppsNotificationsNewestFirstAndAFailedFetchShowsItsError() {
        val module = ConfigurationManager.getInstance().getSingleModule("205")
        val a = open(ModuleLauncher.intentFor(app, module)!!).get()
        select(a, 2)
        val inbox = page(a).view!!
        assertTrue(inbox.findViewById<View>(R.id.notifications_header).isVisible)
        val list = inbox.findViewById<ListView>(R.id.notifications_list)
        val rows = (0 until list.count).map { texts(list.adapter.getView(it, null, list)) }
        assertEquals(listOf("Community Dinner is tomorrow at 6 PM.", "Sign-ups for the Family Retreat are open.",
            "Welcome to the Renbera Community app!"), rows.map { it[0] })
        // The newest notification is expected at 8:30 AM on the current day, formatted with the US
        // locale, so the expected text is built from LocalDate.now().
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)) + " 8:30 AM", rows[0][1])

        // The current app is swapped for one with a revoked token and restored in finally, so
        // later tests keep the signed-in app.
        val current = app.currentApp
        app.currentApp = AppObject().apply { appId = "1042"; authToken = "revoked" }
        try {
            open(ModuleLauncher.intentFor(app, module)!!)
        } finally {
            app.currentApp = current
        }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        // The message is passed as the assertion message, so a failure shows the full dialog text.
        assertTrue(message.toString(), message.startsWith("HTTP 401"))
    }

    /** A listing with these features set as the current one, as the module opener does, and the intent that opens it. */
    private fun listing(features: String): Intent {
        // The features are inserted raw between the brackets, so callers pass comma-separated JSON
        // objects. An empty string gives an empty array.
        app.currentListing = Gson().fromJson("""{"name": "Chapel", "infoTabName": "HOME", "infoTabIcon": "https://images.example/api/image/311", "features": [$features]}""", ListingInfo::class.java)
        return Intent(app, ListingHomeActivity::class.java)
    }

    /**
     * Returns the controller rather than the activity, so callers can pause and stop a screen
     * before opening the next one.
     */
    private fun open(intent: Intent): ActivityController<ListingHomeActivity> {
        val screen = Robolectric.buildActivity(ListingHomeActivity::class.java, intent).setup()
        TestSupport.settle()
        return screen
    }

    /**
     * Titles come from the text1 view inside each tab's custom view, which is where this screen
     * puts them.
     */
    private fun tabs(a: ListingHomeActivity): List<String> = a.findViewById<TabLayout>(R.id.listing_home_tab_layout).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(android.R.id.text1).text.toString() }
    }

    /**
     * Clicks the tab's own view, so selection goes through the same click path a user takes.
     * Idling then runs the page change and the EventBus post.
     */
    private fun select(a: ListingHomeActivity, position: Int) {
        a.findViewById<TabLayout>(R.id.listing_home_tab_layout).getTabAt(position)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page the pager shows. */
    private fun page(a: ListingHomeActivity): Fragment =
        a.supportFragmentManager.fragments.single { it.id == R.id.listing_home_pager && it.isMenuVisible }

    /**
     * Each entry is the adapter item's toString(), which here gives the title shown in the row.
     */
    private fun items(list: ListView) = (0 until list.count).map { list.adapter.getItem(it).toString() }

    /**
     * Walks the tree depth first in child order. isVisible is false for both INVISIBLE and GONE,
     * so hidden subtrees are skipped entirely. Texts are trimmed, and blank ones are dropped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isVisible -> emptyList()
        v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() }
        v is ViewGroup -> v.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }
}
