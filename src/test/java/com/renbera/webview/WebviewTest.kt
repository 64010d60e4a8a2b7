/*
 * Checks how WebviewActivity treats the address it gets in CONFIG_URI. Web pages load in its
 * WebView, and PDFs load through a document viewer address. App links such as tel, sms, mailto and
 * market are handed to another activity, and the screen finishes. Facebook links go to the
 * Facebook app when a recent enough version is installed. The same rules are checked for links
 * followed inside a page, through the web view client. The last test checks a WebviewFragment tied
 * to a tab position, which opens its address outside only when its tab is announced on EventBus.
 */
package com.renbera.webview

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.modules.listing.ListingHomeTabSelectedEvent
import com.renbera.modules.webview.WebviewActivity
import com.renbera.modules.webview.WebviewFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * !! fails the test if ModuleLauncher gives no intent for the module id.
     */
    private fun module(id: String) = ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule(id))!!

    /**
     * Started activities are cleared first, so nextStartedActivity afterwards reflects only this
     * screen.
     */
    private fun open(intent: Intent): WebviewActivity {
        shadowOf(app).clearNextStartedActivities()
        return Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
    }

    private fun open(uri: String) = open(Intent(app, WebviewActivity::class.java).putExtra(WebviewActivity.CONFIG_URI, uri))

    private fun WebviewActivity.web() = findViewById<WebView>(R.id.main_webview)

    /**
     * A page that loads must leave the screen open. The result is the last URL loaded into the
     * shadow web view, or null if nothing loaded.
     */
    private fun WebviewActivity.loaded(): String? {
        assertFalse(isFinishing)
        return shadowOf(web()).lastLoadedUrl
    }

    /** The intent the page [uri] hands on to instead of loading it; the web view screen closes. */
    private fun handedOn(uri: String): Intent = open(uri).run { assertTrue(isFinishing); shadowOf(this).nextStartedActivity }

    @Test
    fun websiteTileLoadsItsPageInTheWebView() {
        // The website tile loads its page itself and starts no other activity.
        assertEquals("https://aware3.net/pages/home", open(module("207")).loaded())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun appLinksBecomeIntentsPdfsGoToTheViewerAndTheTokenIsFilledIn() {
        // A tel: link becomes a dial intent with the same data, which asks the user before any
        // call is made.
        handedOn("tel:5550100510").run { assertEquals(Intent.ACTION_DIAL, action); assertEquals("tel:5550100510", dataString) }
        // Both sms forms end as smsto: plus the number, with the body in "sms_body". The second
        // form shows that the body is percent-decoded, so %20 becomes a space.
        handedOn("sms://5550100510/?body=Hello").run {
            assertEquals("smsto:5550100510", dataString)
            assertEquals("Hello", getStringExtra("sms_body"))
        }
        handedOn("sms:5550100510?body=Hello%20there").run {
            assertEquals("smsto:5550100510", dataString)
            assertEquals("Hello there", getStringExtra("sms_body"))
        }
        // A mailto: link becomes a send intent. The address goes in EXTRA_EMAIL as an array, and
        // the subject goes in EXTRA_SUBJECT.
        handedOn("mailto:events@mail.example?subject=Dinner").run {
            assertEquals(Intent.ACTION_SEND, action)
            assertArrayEquals(arrayOf("events@mail.example"), getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Dinner", getStringExtra(Intent.EXTRA_SUBJECT))
        }
        assertEquals("market://details?id=com.renbera.general", handedOn("market://details?id=com.renbera.general").dataString)
        // A PDF address with no query is appended to the viewer address as it is.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://aware3.net/files/bulletin.pdf",
            open("https://aware3.net/files/bulletin.pdf").loaded())
        // Module 2041's page gets the app's token added as a query parameter before loading.
        assertEquals("https://aware3.net/pages/notes?token=app-token-1042", open(module("2041")).loaded())

        // Facebook pages open in a recent Facebook app when there is one, else in the web view.
        val facebook = "https://facebook.com/renbera"
        // With no Facebook app installed, the page loads in the web view.
        assertEquals(facebook, open(facebook).loaded())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            versionCode = 3002850
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana" }
        })
        assertEquals("fb://facewebmodal/f?href=$facebook", handedOn(facebook).dataString)

        // Links followed inside a page: phone and PDF links leave it, others load in it.
        val web = open("https://aware3.net/pages/home").web()
        // The client the activity set on its web view. A true result means the link was handled
        // elsewhere, and false means the web view loads it.
        val client = shadowOf(web).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100510"))
        assertEquals("tel:5550100510", shadowOf(app).nextStartedActivity.dataString)
        // A PDF followed inside a page is not loaded here. It is started as an activity on the
        // viewer address.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://aware3.net/files/map.pdf"))
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://aware3.net/files/map.pdf", shadowOf(app).nextStartedActivity.dataString)
        // The PDF's own query stays part of its address.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://aware3.net/files/view.pdf?id=7&rev=2"))
        // The PDF's query is encoded as part of the url parameter: ? becomes %3F, = becomes %3D
        // and & becomes %26. This keeps id and rev from being read as the viewer's own parameters.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://aware3.net/files/view.pdf%3Fid%3D7%26rev%3D2",
            shadowOf(app).nextStartedActivity.dataString)
        assertFalse(client.shouldOverrideUrlLoading(web, "https://aware3.net/pages/about"))
        // Without a dialer the phone link is still taken, and the screen stays.
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes Robolectric's startActivity throw when no activity resolves
        // the intent. Still getting true shows that the client copes with that failure and reports
        // the link as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100510"))
    }

    /**
     * The fragment is tied to position 6. It loads nothing when created, ignores an announcement
     * for another position, and opens its url in a view intent once position 6 is announced.
     */
    @Test
    fun tabBoundPageOpensItsUrlOutsideOnlyWhenItsTabIsSelected() {
        val host = Robolectric.buildActivity(WebviewActivity::class.java,
            Intent(app, WebviewActivity::class.java).putExtra(WebviewActivity.CONFIG_URI, "https://aware3.net/pages/home")).setup()
        // The arguments set here hold CONFIG_URI as a JSON object with a url field, rather than a
        // plain address.
        val tab = WebviewFragment.getInstance(6).apply {
            arguments = Bundle().apply { putString(WebviewActivity.CONFIG_URI, "{\"url\": \"https://aware3.net/pages/serve\"}") }
        }
        // commitNow adds the fragment at once, so its view exists for the next line.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        assertNull(shadowOf(tab.requireView().findViewById<WebView>(R.id.main_webview)).lastLoadedUrl)
        shadowOf(app).clearNextStartedActivities()

        // After each post, idling runs anything the post queued on the main looper before the
        // check.
        EventBus.getDefault().post(ListingHomeTabSelectedEvent(5))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        EventBus.getDefault().post(ListingHomeTabSelectedEvent(6))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).nextStartedActivity.run { assertEquals(Intent.ACTION_VIEW, action); assertEquals("https://aware3.net/pages/serve", dataString) }
        // The host is taken through pause, stop and destroy, so the fragment added to it is
        // destroyed too.
        host.pause().stop().destroy()
    }
}
