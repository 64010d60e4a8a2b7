/*
 * Draws a copy of the current section's header on top of the list so it stays pinned while its
 * rows scroll beneath it. onDrawOver finds the nearest header at or above the first visible row,
 * and headerFor creates, binds, measures and lays out a view holder for it through the list's own
 * adapter. The holder is cached with its position in currentHeader until the next layout pass
 * clears it. A following header that overlaps the pinned one either shifts it up or lowers its
 * alpha.
 */
package com.renbera.helpers

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pins the header of the section at the top of the list over its rows; the next section's header
 * pushes it up, or fades it out when shouldFadeOutHeader. isHeader tells header positions.
 */
class HeaderItemDecoration(
    parent: RecyclerView,
    private val shouldFadeOutHeader: Boolean = false,
    private val isHeader: (itemPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Cached adapter position and holder of the pinned header, so drawing each frame reuses one
     * bound view; null means the next draw must rebuild it.
     */
    private var currentHeader: Pair<Int, RecyclerView.ViewHolder>? = null

    init {
        // The list's data may have changed: bind the header afresh.
        parent.doOnEachNextLayout { currentHeader = null }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no attached children there is no row to pin a header over.
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) return
        val header = headerFor(position, parent) ?: return
        // Picks the first later child that is a header and whose top lies within the pinned
        // header's height, meaning the two overlap.
        val next = (1 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull {
            val p = parent.getChildAdapterPosition(it)
            it.top in 0 until header.height && p != RecyclerView.NO_POSITION && isHeader(p)
        }
        // The saved count lets restoreToCount undo both the translation and any alpha layer, so
        // later drawing on this canvas is unaffected.
        val saved = c.save()
        if (next != null && shouldFadeOutHeader) {
            // Alpha falls as the next header rises: header height 60 with next.top at 30 gives
            // 255*30/60 = 127.
            c.saveLayerAlpha(0f, 0f, c.width.toFloat(), c.height.toFloat(), 255 * next.top / header.height)
        } else if (next != null) {
            // Moves the pinned header up by its overlap: next.top 30 and height 60 shift it up by
            // 30 px.
            c.translate(0f, (next.top - header.height).toFloat())
        }
        header.draw(c)
        c.restoreToCount(saved)
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerFor(position: Int, parent: RecyclerView): View? {
        // Walks back to the nearest header position, for example row 5 with headers at 0 and 3
        // gives 3; null when no header precedes the row.
        val headerPosition = (position downTo 0).firstOrNull(isHeader) ?: return null
        currentHeader?.let { if (it.first == headerPosition) return it.second.itemView }
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return null
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition))
        adapter.onBindViewHolder(holder, headerPosition)
        val view = holder.itemView
        // Width is forced to the list's width, and height is left unspecified so the header takes
        // its own natural height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        currentHeader = headerPosition to holder
        return view
    }
}

inline fun View.doOnEachNextLayout(crossinline action: (view: View) -> Unit) {
    // The listener is never removed, so action runs after every later layout of the view, not just
    // the next one.
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // call action on every re-layout
            action(view)
        }
    })
}
