/*
 * Checks the system settings screen opened from configuration module 209. It covers the version
 * text, the push notification switch, the credits and switch-apps rows, and the diagnostic message
 * form. Sent messages are checked as they arrive in StandIn.intake, and each test's note carries
 * System.nanoTime() so its message can be told apart from any other. The second test first
 * completes the Facts sign-in for module 206, so its messages carry claims read from the access
 * token.
 */
package com.renbera.system

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.helpers.messaging.MessageService
import com.renbera.modules.appsearch.AppSearchActivity
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.auth.FactsAuthActivity
import com.renbera.modules.system.SystemSettings
import java.util.Base64
import net.openid.appauth.TokenResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class SystemSettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestSupport.startServers()

    /**
     * !! fails the test if ModuleLauncher gives no intent for the module.
     */
    private fun tile(id: String) = ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule(id))!!

    /**
     * Each call builds a new settings screen. The first test uses this to check that the push
     * state outlasts the screen that changed it.
     */
    private fun open() = Robolectric.buildActivity(SystemSettings::class.java, tile("209")).setup().get()

    private fun SystemSettings.push() = findViewById<Switch>(R.id.setting_push_notifications)

    /** Clicks [view] and waits for the threads the click starts. */
    private fun clickAndJoin(view: View) {
        val before = Thread.getAllStackTraces().keys
        view.performClick()
        (Thread.getAllStackTraces().keys - before).forEach { it.join(5000) }
    }

    /** Sends [note] with [email] from the diagnostic form; the dialog title it ends with. */
    private fun SystemSettings.send(note: String, email: String): CharSequence {
        // Fills the issue and email fields, presses send, settles, and returns the title of the
        // latest alert dialog. The title is how both success and refusal are reported.
        findViewById<EditText>(R.id.editIssueText).setText(note)
        findViewById<EditText>(R.id.editEmailText).setText(email)
        findViewById<View>(R.id.send_button).performClick()
        TestSupport.settle()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title
    }

    /**
     * Parses each received body that contains the note. Because of the unique suffix, a match
     * belongs to this test only.
     */
    private fun received(note: String) = StandIn.intake.filter { note in it }.map(::JSONObject)

    @Test
    fun settingsShowVersionAndPushStatusTogglePushOpenCreditsAndSearchAndSendAMessage() {
        val screen = open()
        assertEquals("37.7.3", screen.findViewById<TextView>(R.id.settingsSystemVersion).text.toString())
        // Push starts unregistered, so the switch starts off.
        assertFalse(screen.push().isChecked)
        clickAndJoin(screen.push())
        assertEquals(MessageService.STATUS_REGISTERED, MessageService.getInstance().getMessagingStatus(app))
        // A freshly built screen shows the switch on, so the state is read from the messaging
        // status rather than kept by the first screen.
        assertTrue(open().push().isChecked)
        clickAndJoin(screen.push())
        assertEquals(MessageService.STATUS_UNREGISTERED, MessageService.getInstance().getMessagingStatus(app))

        // Clears earlier starts, so nextStartedActivity returns the one the credits click makes.
        shadowOf(app).clearNextStartedActivities()
        // The credits row is found by its visible text, and the first match is clicked.
        ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, app.getString(R.string.settings_credits), View.FIND_VIEWS_WITH_TEXT) }
            .first().performClick()
        assertEquals("https://aware3.net/credits", shadowOf(app).nextStartedActivity.dataString)
        screen.findViewById<View>(R.id.settingsRowSwitchApps).performClick()
        shadowOf(app).nextStartedActivity.run {
            assertEquals(AppSearchActivity::class.java.name, component!!.className)
            // Switching apps starts the search screen in a new task and clears the current one.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, flags)
        }

        val note = "The calendar does not scroll ${System.nanoTime()}"
        assertEquals("Message Sent!", screen.send(note, "sam.rivera@example.org"))
        val sent = received(note).single()
        assertEquals("sam.rivera@example.org", sent["email"])
        assertEquals("User Submitted Diagnostics", sent["category"])
        assertEquals("1042", sent["app_id"])
        assertEquals(Build.DEVICE, sent["device_name"])
        // Without a Facts sign-in, facts-payload is present but empty.
        assertEquals(0, sent.getJSONObject("facts-payload").length())
    }

    /**
     * Completes the Facts sign-in for module 206 before opening settings, so the settings screen
     * sees a stored token. An address the screen refuses gets "Invalid Email Address" and sends
     * nothing, while an empty address is accepted.
     */
    @Test
    fun malformedEmailIsRefusedAndAMessageCarriesTheFactsTokenPayload() {
        TestSupport.installBrowser()
        val auth = Robolectric.buildActivity(FactsAuthActivity::class.java, tile("206")).setup().get()
        TestSupport.settle()
        TestSupport.authorize(auth)
        val screen = open()
        val note = "Grades page is blank ${System.nanoTime()}"

        assertEquals("Invalid Email Address", screen.send(note, "sam.rivera@mail"))
        assertTrue(received(note).isEmpty())

        assertEquals("Message Sent!", screen.send(note, ""))
        val sent = received(note).single()
        val payload = sent.getJSONObject("facts-payload")
        // The payload carries the token's sub and aud claims.
        assertEquals("ff-7001", payload["sub"])
        assertEquals("renbera-mobile", payload["aud"])

        // Token payloads are base64url: "???" encodes to "Pz8_".
        val tokens = AuthStateManager(app)
        // Replaces the stored access token with three dot-separated parts, with a base64url middle
        // part and no padding. The token request is reused from the last response. The earlier
        // message already gave sub and aud, so only the decoding of the URL alphabet is new here.
        tokens.updateAfterTokenResponse(TokenResponse.Builder(tokens.current.lastTokenResponse!!.request).setAccessToken(
            "h." + Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"ff-7001\",\"note\":\"???\"}".toByteArray()) + ".s").build(), null)
        // The note gets " again" appended, so received("$note again") matches only this message
        // and not the first.
        assertEquals("Message Sent!", screen.send("$note again", ""))
        assertEquals("???", received("$note again").single().getJSONObject("facts-payload")["note"])
    }
}
