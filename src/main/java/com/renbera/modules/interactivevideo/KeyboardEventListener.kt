package com.renbera.modules.interactivevideo

import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Calls back with true when the soft keyboard opens and false when it closes, judged after each
 * layout of the activity's root; it stops listening when the activity is destroyed.
 */
class KeyboardEventListener(
    private val activity: AppCompatActivity,
    private val callback: (Boolean) -> Unit
) {
    /**
     * Seeded with the starting state, so the callback fires only on an actual change, never for
     * the initial state.
     */
    private var keyboardOpen = activity.isKeyboardOpen()

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val open = activity.isKeyboardOpen()
        // Layout passes run often. Comparing with the last state passes on only transitions.
        if (open != keyboardOpen) {
            keyboardOpen = open
            callback(open)
        }
    }

    init {
        activity.getActivityRoot().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Removing the listener on destroy keeps the root's observer from calling into a dead
        // activity.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                activity.getActivityRoot().viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }
}
