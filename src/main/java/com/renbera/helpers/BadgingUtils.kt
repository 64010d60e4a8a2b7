package com.renbera.helpers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.renbera.general.CommonUtilities
import com.renbera.helpers.SharedPreferences.SharedPrefsHelperImpl
import com.renbera.modules.chat.ChatManager

class BadgingUtils {
    companion object {
        /**
         * Counts live in memory only, except the chat count, which is also saved to preferences.
         */
        var unreadChatMessages: Int = 0
        var _unreadNotificationCount: Int = 0

        @JvmStatic
        fun setUnreadChatCount(count: Int, context: Context) {
            unreadChatMessages = count
            SharedPrefsHelperImpl(context).putInt("UNREAD_CHAT_COUNT", unreadChatMessages)
        }

        @JvmStatic
        fun incrementNotificationCount() {
            ++_unreadNotificationCount
        }

        @JvmStatic
        fun getUnreadNotificationCount(): Int {
            return _unreadNotificationCount
        }

        @JvmStatic
        fun updateAppIconBadge(context: Context) {
            // Only computes the total; the result is discarded and no badge is set.
            getBadgeTotalCount(context)
        }

        @JvmStatic
        fun getBadgeTotalCount(context: Context): Int {
            val prefHelper = SharedPrefsHelperImpl(context)
            val savedValue = prefHelper.getIntValue("UNREAD_CHAT_COUNT")

            var unreadCount = 0
            // A negative saved value falls back to the chat manager's live count, or 0 when it
            // reports nothing unread.
            if (savedValue >= 0) {
                unreadCount = savedValue
            }else{
                if (ChatManager.getInstance().hasUnread()) {
                    unreadCount = ChatManager.getInstance().getUnreadCount();
                }
            }
            return getBadgeTotalCount(unreadCount)
        }

        @JvmStatic
        fun setBadge(context: Context, count: Int) {
            // A zero count sends nothing, so setBadge cannot clear a badge.
            if (count == 0) {
                return
            }

            // With no launcher class found, no broadcast is sent.
            val launcherClassName = CommonUtilities.getLauncherClassName(context) ?: return
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcherClassName)

            context.sendBroadcast(intent)
        }

        @JvmStatic
        fun getBadgeTotalCount(unReadChats: Int): Int {
            // Example: 3 notifications plus 2 unread chats gives 5.
            return getUnreadNotificationCount() + unReadChats
        }

        @JvmStatic
        fun clearChatCount(context: Context) {
            SharedPrefsHelperImpl(context).remove("UNREAD_CHAT_COUNT")
            clearAppIconBadge(context)
        }

        @JvmStatic
        fun clearNotificationCount(context: Context) {
            _unreadNotificationCount = 0
            clearAppIconBadge(context)
        }

        @JvmStatic
        fun clearAppIconBadge(context: Context) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every notification posted by this app, not just the badge.
            nm.cancelAll() // Clean all notifications!
        }
    }
}
