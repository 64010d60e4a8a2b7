/*
 * Robolectric tests of the portal sign-in screen. They check what the sign-in stores, when a kept
 * authorization skips the flow, how failures clear the stored fields, and which URL the portal web
 * screen loads. The portal tile's intent opens the sign-in activity, and TestSupport.authorize
 * drives the authorization, optionally rewriting its redirect. Results are read from the default
 * shared preferences and the AuthStateManager. open() clears the record of started activities, so
 * each nextStartedActivity check sees only that screen's launches. alterState and expire edit the
 * kept AuthState through its JSON form to simulate expiry or a revoked refresh token.
 */
package com.renbera.factsfamily

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import com.google.gson.JsonParser
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.Aware3Application
import com.renbera.general.Constants
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.helpers.SharedPreferences.SharedPrefsHelperImpl
import com.renbera.modules.factsfamily.api.AuthStateManager
import com.renbera.modules.factsfamily.auth.FactsAuthActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import net.openid.appauth.AuthState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FactsAuthTest {
    private val app = RuntimeEnvironment.getApplication() as Aware3Application
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * The portal page as loaded without the code query.
     */
    private val portal = "https://nbsmobileapi.renweb.com/family/home"

    @Before
    fun start() {
        TestSupport.startServers()
        TestSupport.installBrowser()
    }

    /** What the Family Portal tile starts: the sign-in screen, handed the portal page as its destination. */
    private fun tile(): Intent = ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule("206"))!!

    private fun open(): FactsAuthActivity {
        // Launches from earlier screens are cleared so assertions only see what this screen
        // starts.
        shadowOf(app).clearNextStartedActivities()
        // Settling lets the screen finish its startup decision, either going straight on or
        // waiting for sign-in.
        return Robolectric.buildActivity(FactsAuthActivity::class.java, tile()).setup().get().also { TestSupport.settle() }
    }

    /**
     * Builds the portal web screen from the given intent and returns the last URL its WebView
     * loaded.
     */
    private fun page(intent: Intent) = shadowOf(Robolectric.buildActivity(ResponsiveWebActivity::class.java, intent).setup().get()
        .findViewById<WebView>(R.id.responsive_web_fragment)).lastLoadedUrl

    /** Rewrites the kept authorization as [change] says, as time or the server would have left it. */
    private fun alterState(change: JSONObject.() -> Unit) {
        val manager = AuthStateManager(app)
        // The change is applied to the serialized JSON fields, then a fresh AuthState deserialized
        // from them replaces the kept one.
        manager.replace(AuthState.jsonDeserialize(JSONObject(manager.current.jsonSerializeString()).apply(change)))
    }

    /**
     * An expiry at the epoch makes the access token count as expired, so needsTokenRefresh turns
     * true.
     */
    private fun expire() = alterState { getJSONObject("mLastTokenResponse").put("expires_at", 0) }

    @Test
    fun signInKeepsTokensParentCodeAndStudentsThenOpensThePortalWithTheCode() {
        val screen = open()
        // The progress bar shows while the screen waits for authorization.
        assertEquals(View.VISIBLE, screen.dataBinding.progressBar.visibility)

        TestSupport.authorize(screen)

        assertTrue(AuthStateManager(app).current.isAuthorized)
        assertTrue(prefs.getString("accessToken", null)!!.isNotEmpty())
        assertEquals("PW7001", prefs.getString("parentsWebCode", null))
        // Students are kept as a JSON array string, in the order the server sent them.
        val students = JsonParser.parseString(SharedPrefsHelperImpl(app).getStringValue("factsStudents")).asJsonArray
        assertEquals(listOf("Mia", "Leo"), students.map { it.asJsonObject["firstName"].asString })
        // The sign-in screen finishes once it hands off to the portal.
        assertTrue(screen.isFinishing)
        val destination = shadowOf(screen).nextStartedActivity
        // The portal URL carries the parent code and the code verifier stored during sign-in.
        assertEquals("$portal?code=PW7001&code_verifier=${prefs.getString("codeVerifier", null)}", page(destination))
    }

    @Test
    fun keptAuthorizationGoesStraightOnAndRefreshesFirstWhenExpired() {
        TestSupport.authorize(open())
        val token = prefs.getString("accessToken", null)

        // A valid kept authorization goes straight on without refreshing, so the access token is
        // unchanged.
        assertOpensThePortalAtOnce(open())
        assertEquals(token, prefs.getString("accessToken", null))

        expire()
        // After expiry the screen still goes straight on, but it refreshes first, so no refresh is
        // pending afterwards.
        assertOpensThePortalAtOnce(open())
        assertFalse(AuthStateManager(app).current.needsTokenRefresh)
    }

    private fun assertOpensThePortalAtOnce(screen: FactsAuthActivity) {
        // The first poll must be the portal screen and the second null, so exactly one activity
        // was started.
        assertEquals(ResponsiveWebActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun forgedStateRefusedCodeOrRefusedRefreshEndInTheLoginErrorWithStoredFieldsCleared() {
        val forged = open()
        // The lambda rewrites the redirect so its state no longer matches the request.
        TestSupport.authorize(forged) { it.replace(Regex("state=[^&]+"), "state=forged") }
        assertLoginError(forged)

        val refused = open()
        // An unknown code makes the token exchange fail.
        TestSupport.authorize(refused) { it.replace(Regex("code=[^&]+"), "code=unknown") }
        assertLoginError(refused)

        TestSupport.authorize(open())
        // With a revoked refresh token and an expired access token, the refresh attempted on the
        // next open fails.
        alterState { put("refreshToken", "revoked") }
        expire()
        val stale = open()
        assertLoginError(stale)

        // From the error state, back closes the screen.
        stale.onBackPressed()
        assertTrue(stale.isFinishing)
    }

    private fun assertLoginError(screen: FactsAuthActivity) {
        assertEquals(View.VISIBLE, screen.dataBinding.loginError.visibility)
        assertEquals(View.GONE, screen.dataBinding.progressBar.visibility)
        assertFalse(AuthStateManager(app).current.isAuthorized)
        // Each key must be removed outright, not just emptied.
        for (key in listOf("parentsWebCode", "codeVerifier", "authState", "tokenId", "accessToken", "refreshToken"))
            assertFalse(key, prefs.contains(key))
        // The screen stays open to show the error and starts nothing.
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun portalLoadsItsFirstUrlBareUnlessBothCodesAreStored() {
        // The tile's intent carries the portal intent as a parcelable extra.
        val destination = tile().getParcelableExtra<Intent>(Constants.FACTS_DESTINATION_INTENT)!!
        assertEquals(portal, page(destination))
        // A parent code alone, with no code verifier stored, still leaves the URL bare.
        prefs.edit().putString("parentsWebCode", "PW7001").apply()
        assertEquals(portal, page(destination))
    }
}
