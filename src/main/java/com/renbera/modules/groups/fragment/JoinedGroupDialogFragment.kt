package com.renbera.modules.groups.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.renbera.general.R
import com.renbera.modules.groups.api.model.Group

/**
 * Callback and group come through the constructor, so they are not restored if the system
 * recreates the dialog from saved state.
 */
class JoinedGroupDialogFragment (
        internal var callback: JoinedGroupDialogCallback,
        internal var group: Group
    ): DialogFragment() {
    interface JoinedGroupDialogCallback {
        fun onDialogViewMyGroupsClicked()
        fun onDialogViewDetailsClicked(group: Group)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)

            // A requested group links to the user's groups; a joined group links to that group's
            // details.
            if (group.isRequested) {
                builder
                    .setMessage(R.string.requested_group_dialog_message)
                    .setPositiveButton(R.string.requested_group_dialog_button) {
                        dialog, id -> callback.onDialogViewMyGroupsClicked()
                    }
                    .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            } else {
                builder
                    .setMessage(R.string.joined_group_dialog_message)
                    .setPositiveButton(R.string.joined_group_dialog_button) {
                        dialog, id -> callback.onDialogViewDetailsClicked(group)
                    }
                    .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
