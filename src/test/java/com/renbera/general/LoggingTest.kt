/*
 * Checks where LogUtils sends its records: with a context set, a push, a Firebase message and an
 * exception each reach StandIn.intake as JSON with the expected fields; with no context set, all
 * three stay in the local log. Every logged text carries a mark built from System.nanoTime().
 * received() and loggedLocally() match only text holding that mark, so records from other tests in
 * the shared intake or in ShadowLog are ignored.
 */
package com.renbera.general

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.renbera.TestSupport
import com.renbera.helpers.messaging.Message
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    /**
     * JUnit builds a new instance for each test method, so each test has its own mark and cannot
     * pick up another test's records.
     */
    private val mark = "mark-${System.nanoTime()}"

    @Before
    fun start() = TestSupport.startServers()

    /** A push, a Firebase message and an exception, each carrying the mark. */
    private fun logAll() {
        // Gson fills Message from JSON. On the intake, unreadChatMessages comes back under the key
        // unread as the number 2, while id and moduleId stay strings.
        val push = Gson().fromJson("""{"message": "$mark push", "id": "77", "moduleId": "201", "unreadChatMessages": 2}""", Message::class.java)
        LogUtils.logPushNotification(push, "PushService", "onMessageReceived")
        LogUtils.logFirebaseRemoteMessage(RemoteMessage("m-1", "data", 1, 1767225600000, "sender-9", null,
            mapOf("note" to "$mark firebase"), "Dinner tomorrow"), "PushService", "onMessageReceived")
        LogUtils.logExceptionToLocalAndInsightOps(IllegalStateException("$mark failure"), "com.renbera.modules.calendarfeed")
        TestSupport.settle()
    }

    /**
     * Parses every intake entry whose text contains "<mark> <what>". The tests call single() on
     * the result, so a missing or duplicated record fails.
     */
    private fun received(what: String) = StandIn.intake.filter { "$mark $what" in it }.map(::JSONObject)

    /**
     * ShadowLog.getLogs() holds the android.util.Log calls Robolectric captured; true if any
     * message contains the marked text.
     */
    private fun loggedLocally(what: String) = ShadowLog.getLogs().any { "$mark $what" in it.msg }

    @Test
    fun pushFirebaseAndExceptionLogsReachTheLogIntake() {
        logAll()
        received("push").single().run {
            assertEquals("Push Notification - Parsed Successfully", get("category"))
            assertEquals("77", get("id"))
            assertEquals("201", get("moduleId"))
            assertEquals(2, get("unread"))
            assertEquals("PushService", get("calling-class"))
        }
        received("firebase").single().run {
            assertEquals("Firebase message received", get("category"))
            assertEquals("m-1", get("id"))
            assertEquals("sender-9", get("from"))
            assertEquals("Dinner tomorrow", get("notificationBody"))
            // The RemoteMessage carries no app id, so 1042 must come from the app itself; it is
            // the same value StartTest reads from app.currentApp.appId.
            assertEquals("1042", get("app_id"))
            // package_name holds the calling-class argument, PushService, not a Java package.
            assertEquals("PushService", get("package_name"))
        }
        received("failure").single().run {
            assertEquals("ANDROID_EXCEPTION", get("configuration_key"))
            assertEquals("com.renbera.modules.calendarfeed", get("package_name"))
        }
        // Besides being sent, the exception is also written to the local log.
        assertTrue(loggedLocally("failure"))
    }

    @Test
    fun beforeItsContextIsSetLoggingStaysLocal() {
        // With a null context LogUtils cannot send. The finally restores the application context
        // even if logAll throws, so later tests in the same JVM still send.
        LogUtils.setContext(null)
        try {
            logAll()
        } finally {
            LogUtils.setContext(RuntimeEnvironment.getApplication())
        }
        assertTrue(StandIn.intake.none { mark in it })
        assertTrue(loggedLocally("push") && loggedLocally("firebase") && loggedLocally("failure"))
        // Three logging calls produce only two of these warnings, so not every one of the three
        // calls writes it.
        assertEquals(2, ShadowLog.getLogs().count { it.msg == "Context was not set for sending logging messages to server." })
    }
}
