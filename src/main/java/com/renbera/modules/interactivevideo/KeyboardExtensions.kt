/*
 * Extension helpers that find the activity's content view and its first child and convert dp to
 * pixels. They also estimate whether the soft keyboard is open by comparing the root height with
 * the visible display frame.
 */
package com.renbera.modules.interactivevideo

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

fun Activity.getActivityRoot(): View{
    return getContentRoot().getChildAt(0)
}

fun Activity.getContentRoot(): ViewGroup {
    return findViewById(android.R.id.content)
}

fun Context.convertDpToPx(dp: Float): Float{
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}



fun Activity.isKeyboardOpen() : Boolean{
    val visibleBounds = Rect()
    getActivityRoot().getWindowVisibleDisplayFrame(visibleBounds)
    val location = intArrayOf(0,0)
    getContentRoot().getLocationOnScreen(location)
    // The screen top offset of the content view is also subtracted. For example, a 2000 root, an
    // 1100 visible frame and a top of 100 give 800, which is above the 300 margin (15%), so the
    // result is true.
    val heightDiff = getActivityRoot().rootView.height - visibleBounds.height() - location[1]

    val marginOfError = 0.15 * getActivityRoot().rootView.height

    return heightDiff > marginOfError
}
