package com.renbera.general

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentUtils {

    /**
     * Shows the fragment in the container in place of whatever it held; with addToBackStack, back brings that back.
     */
    @JvmStatic
    fun replaceFragment(activity: FragmentActivity, fragment: Fragment?, containerId: Int, addToBackStack: Boolean) {
        // A null fragment returns before any transaction starts, so nothing is committed.
        val transaction = activity.supportFragmentManager.beginTransaction().replace(containerId, fragment ?: return)
        if (addToBackStack) transaction.addToBackStack(null)
        // The change runs later on the main thread. Calling this after the activity has saved its
        // state throws.
        transaction.commit()
    }
}
