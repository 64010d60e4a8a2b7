/*
 * Converts dp to whole pixels by the screen density, rounding; 3 dp at density 1.5 gives 5 px.
 */
package com.renbera.helpers

import android.content.Context

object ScreenUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp * context.resources.displayMetrics.density)
    }
}
