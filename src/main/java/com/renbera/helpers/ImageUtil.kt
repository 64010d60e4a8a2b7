package com.renbera.helpers

import android.graphics.Color
import kotlin.math.min
import kotlin.math.roundToInt

object ImageUtil {
    /**
     * Scales the red, green and blue of [color] by [factor] (below 1 darker, above 1 lighter,
     * capped at 255), keeping its alpha.
     */
    @JvmStatic
    fun manipulateColor(color: Int, factor: Float): Int {
        // Rounded, then capped. With factor 0.8, 200 gives 160; with factor 1.5, 200 gives 255
        // rather than 300.
        fun scale(channel: Int) = min((channel * factor).roundToInt(), 255)
        return Color.argb(Color.alpha(color), scale(Color.red(color)), scale(Color.green(color)), scale(Color.blue(color)))
    }
}
