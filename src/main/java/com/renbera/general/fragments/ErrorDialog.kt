/*
 * Builds an AlertDialog from the values passed to the constructor and sends the click on its
 * single button to the optional callback. Any of the four values may be left null.
 */
package com.renbera.general.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shows an error with one button; the button closes the dialog and tells the callback.
 */
class ErrorDialog(
    private val message: String? = null,
    private val title: String? = null,
    private val buttonText: String? = null,
    private val callback: ErrorDialogCallback? = null
) : DialogFragment() {

    /**
     * Called from the positive button's click listener; AlertDialog dismisses itself after that
     * button is pressed.
     */
    interface ErrorDialogCallback {
        fun onErrorDialogButtonClicked()
    }

    /**
     * Each call builds a new AlertDialog from the stored constructor values.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ -> callback?.onErrorDialogButtonClicked() }
            .create()
}
