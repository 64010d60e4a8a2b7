package com.renbera.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off, so pages change only when the code sets them.
 */
class LockableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var swipeLocked = false

    fun setSwipeLocked(locked: Boolean) {
        swipeLocked = locked
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // While locked, the event is refused before ViewPager sees it; setCurrentItem still
        // changes pages.
        return !swipeLocked && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Not intercepting while locked leaves touches to the page's child views.
        return !swipeLocked && super.onInterceptTouchEvent(ev)
    }
}
