/*
 * Runs LaunchActivity under Robolectric after servers and providers are started, once the app
 * configuration has loaded with app id 1042. The splash layout must be shown. After the main
 * looper idles, the activity must have started HomeActivity. Counts set beforehand must be
 * cleared: the notification count to 0 and UNREAD_CHAT_COUNT in shared preferences to -1.
 */
package com.renbera.general

import android.content.ComponentName
import android.os.Looper
import com.renbera.TestSupport
import com.renbera.general.home.HomeActivity
import com.renbera.helpers.BadgingUtils
import com.renbera.helpers.SharedPreferences.SharedPrefsHelperImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launchBuildsTheAppShowsTheSplashHandsOnAndClearsCountsInTheForeground() {
        val app = RuntimeEnvironment.getApplication() as Aware3Application
        TestSupport.startServers()
        TestSupport.startProviders()
        assertEquals("1042", app.currentApp.appId)
        BadgingUtils.incrementNotificationCount()
        BadgingUtils.setUnreadChatCount(3, app)

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

        assertTrue(launch.dataBinding.root.isShown)
        // Runs the main looper's queued tasks. The start of HomeActivity is checked only after
        // this.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ComponentName(app, HomeActivity::class.java), shadowOf(launch).nextStartedActivity.component)
        assertEquals(0, BadgingUtils.getUnreadNotificationCount())
        // The cleared chat count reads back as -1, not 0.
        assertEquals(-1, SharedPrefsHelperImpl(app).getIntValue("UNREAD_CHAT_COUNT"))
    }
}
