/*
 * Checks BadgingUtils. The badge total is the notification count plus the unread chat count.
 * setBadge with a positive total sends one BADGE_COUNT_UPDATE broadcast naming this package and
 * LaunchActivity, and setBadge with 0 sends none. Clearing the notification count also removes
 * posted notifications. restore() resets both counts after each test.
 */
package com.renbera.helpers

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.renbera.general.LaunchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BadgingTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Keeps only the broadcasts carrying the badge-update action.
     */
    private fun badges() = shadowOf(app).broadcastIntents.filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }

    @After
    fun restore() {
        BadgingUtils.clearNotificationCount(app)
        BadgingUtils.clearChatCount(app)
    }

    @Test
    fun countsTotalToTheBadgeAndClear() {
        // Starts from zero, so earlier increments do not add to the total.
        BadgingUtils.clearNotificationCount(app)
        BadgingUtils.incrementNotificationCount()
        BadgingUtils.incrementNotificationCount()
        BadgingUtils.setUnreadChatCount(3, app)
        // 2 notifications plus 3 unread chats gives 5.
        assertEquals(5, BadgingUtils.getBadgeTotalCount(app))

        BadgingUtils.setBadge(app, BadgingUtils.getBadgeTotalCount(app))
        badges().single().run {
            assertEquals(5, getIntExtra("badge_count", 0))
            assertEquals(app.packageName, getStringExtra("badge_count_package_name"))
            assertEquals(LaunchActivity::class.java.name, getStringExtra("badge_count_class_name"))
        }
        // Clears recorded broadcasts, so the next check sees only what setBadge(0) sends.
        shadowOf(app).clearBroadcastIntents()
        BadgingUtils.setBadge(app, 0)
        assertTrue(badges().isEmpty())

        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifications.notify(7002, Notification())
        BadgingUtils.clearChatCount(app)
        // With the chat count cleared, only the 2 notifications remain.
        assertEquals(2, BadgingUtils.getBadgeTotalCount(app))
        BadgingUtils.clearNotificationCount(app)
        assertEquals(0, BadgingUtils.getBadgeTotalCount(app))
        // Clearing the notification count also removed the notification posted with id 7002.
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
