package com.renbera.general

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renbera.helpers.BadgingUtils
import javax.inject.Inject

/**
 * An object that observes the application lifecycle and clears the notification and chat
 * counts when the application comes to the foreground.
 */
class AppLifecycleObserver @Inject constructor(val context: Context) : LifecycleObserver {

    /**
     * Clears notification count and chat count
     * called when the app enters foreground
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onEnterForeground(){
        // Runs on every resume, so the badge counts are reset each time the app returns to the
        // foreground, not only at first launch.
        BadgingUtils.clearNotificationCount(context)
        BadgingUtils.clearChatCount(context)
    }

    /**
     * Nothing happens on stop; counts are only cleared on the way back in.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {

    }
}
