package com.renbera.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Runs f only when the receiver is non-null; the receiver is not passed into f.
 */
inline fun Any?.notNull(f: () -> Unit) {
    if (this != null) f()
}
