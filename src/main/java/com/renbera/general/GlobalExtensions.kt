/*
 * Helpers for views, resources and dates, plus two functions that act only when every passed value
 * is non-null: guardLet returns them as a list, and ifLet hands them to a closure.
 */
package com.renbera.general

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import org.joda.time.DateTime
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.WeekFields
import java.util.Locale

/**
 * @return Array<DayOfWeek> ordered from Sunday - Saturday in US or Monday - Sunday in Europe
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that the first day of the week is ordered according to country standard
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var dow = daysOfWeek
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // DayOfWeek.values() runs Monday to Sunday with ordinals 0 to 6, so a Sunday start gives
        // rhs = [SUNDAY] and lhs = Monday..Saturday, joined as Sunday..Saturday.
        val rhs = dow.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = dow.sliceArray(0 until firstDayOfWeek.ordinal)
        dow = rhs + lhs
    }
    return dow
}

/**
 * Allows getting drawables context without 2 params
 */
fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(this, drawable)

fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

fun TextView.setTextColorRes(@ColorRes color: Int) =
    this.setTextColor(context.getColorCompat(color))


fun DateTime.toThreeTenLocalDate(): LocalDate {
    // Keeps only the year, month and day fields as seen in this DateTime's own zone, so the time
    // of day is dropped.
    return LocalDate.of(this.year, this.monthOfYear, this.dayOfMonth)
}

fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
    // Does nothing unless the params are MarginLayoutParams, and requestLayout makes the new
    // margins take effect.
    if (v.layoutParams is ViewGroup.MarginLayoutParams) {
        val p = v.layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(l, t, r, b)
        v.requestLayout()
    }
}


/**
 * Because the closure returns Nothing and is not inline, it must throw to leave; with no arguments
 * the result is an empty list.
 */
fun <T> guardLet(vararg elements: T?, closure: () -> Nothing): List<T> {
    return if (elements.all { it != null }) {
        elements.filterNotNull()
    } else {
        closure()
    }
}


fun <T> ifLet(vararg elements: T?, closure: (List<T>) -> Unit) {
    if (elements.all { it != null }) {
        closure(elements.filterNotNull())
    }
}
