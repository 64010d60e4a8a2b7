package com.renbera.general

/**
 * android.util.Log for callers whose tag or message may be null.
 */
object Log {
    private const val DEFAULT_TAG = "Renbera"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // A null tag falls back to DEFAULT_TAG and a null message to an empty one, so callers need
        // no checks.
        android.util.Log.d(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        android.util.Log.e(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        android.util.Log.i(tag ?: DEFAULT_TAG, msg ?: "")
    }
}
