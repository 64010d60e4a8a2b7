/*
 * Checks ModuleLauncher.intentFor for each configured module id resolved through
 * ConfigurationManager. The returned Intent must name the expected activity and carry the extras
 * that screen reads. Some ids also check a side effect or a nested intent: 205 sets
 * app.currentListing, and 206 wraps the real destination inside the FactsAuthActivity intent. 2081
 * is the id for which intentFor is expected to return null.
 */
package com.renbera.general

import android.content.Intent
import com.renbera.configuration.ConfigurationManager
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.factsfamily.auth.FactsAuthActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.groups.GroupsActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.listing.ListingHomeActivity
import com.renbera.modules.system.SystemSettings
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModuleLauncherTest {

    @Test
    fun eachModuleTypeOpensItsScreenWithTheExtrasThatScreenReads() {
        val app = RuntimeEnvironment.getApplication() as Aware3Application
        val config = ConfigurationManager.getInstance()
        // The !! makes a module with no intent fail here. That is why the 2081 case calls
        // intentFor directly.
        fun open(id: String) = ModuleLauncher.intentFor(app, config.getSingleModule(id))!!
        // Fails if the intent has no explicit component.
        fun Intent.screen() = component!!.className

        assertEquals(GroupsActivity::class.java.name, open("201").screen())
        open("202").let {
            assertEquals(CalendarEventActivity::class.java.name, it.screen())
            assertEquals("202", it.getStringExtra(Constants.CONFIG_MODULE_ID))
            // The default is true, so this passes only if the extra is really set to false. The
            // 203 check below uses a default of false for the opposite case.
            assertFalse(it.getBooleanExtra(Constants.CONFIG_CALENDAR_LIST, true))
            assertEquals("Events", it.getStringExtra(Constants.CONFIG_TITLE))
            assertEquals("https://images.example/api/image/902", it.getStringExtra(Constants.CONFIG_HEADER))
        }
        assertEquals(true, open("203").getBooleanExtra(Constants.CONFIG_CALENDAR_LIST, false))
        assertEquals("204", open("204").getStringExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID))

        assertEquals(ListingHomeActivity::class.java.name, open("205").screen())
        // Opening listing module 205 also stores listing 301 in the application as currentListing.
        assertEquals("301", app.currentListing.id)

        open("206").let {
            assertEquals(FactsAuthActivity::class.java.name, it.screen())
            // 206 opens FactsAuthActivity. The page to show afterwards travels as a nested Intent
            // under FACTS_DESTINATION_INTENT.
            val page = it.getParcelableExtra<Intent>(Constants.FACTS_DESTINATION_INTENT)!!
            assertEquals(ResponsiveWebActivity::class.java.name, page.screen())
            // The URL comes as a ParcelableUrlList; only its link strings are compared, as a
            // one-element list.
            assertEquals(listOf("https://nbsmobileapi.renweb.com/family/home"),
                page.getParcelableExtra<ParcelableUrlList>(Constants.CONFIG_RESPONSIVEWEB_URL)!!.urlList.map { it.urlLink })
        }
        // A web page and a link list both open the web view on their URL.
        for ((id, url) in listOf("207" to "https://aware3.net/pages/home", "2043" to "https://aware3.net/pages/links")) {
            val web = open(id)
            assertEquals(WebviewActivity::class.java.name, web.screen())
            assertEquals(url, web.getStringExtra(WebviewActivity.CONFIG_URI))
        }
        open("208").let {
            assertEquals(VideoFeedActivity::class.java.name, it.screen())
            assertEquals("208", it.getStringExtra(Constants.CONFIG_MODULE_ID))
        }
        assertEquals(SystemSettings::class.java.name, open("209").screen())

        // A single video has no screen of its own.
        assertNull(ModuleLauncher.intentFor(app, config.getSingleModule("2081")))
    }
}
