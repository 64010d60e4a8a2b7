package com.renbera.modules.groups.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renbera.general.R
import com.renbera.modules.groups.api.model.Group
import com.google.gson.Gson

/**
 * Callback and group come through the constructor; the group is also kept in the arguments and
 * the callback, a fragment, as the target, so a dialog the system recreates gets both back.
 */
class JoinedGroupDialogFragment (): DialogFragment() {

    internal lateinit var callback: JoinedGroupDialogCallback
    internal lateinit var group: Group

    constructor(callback: JoinedGroupDialogCallback, group: Group) : this() {
        this.callback = callback
        this.group = group
        arguments = Bundle().apply { putString("group", Gson().toJson(group)) }
        setTargetFragment(callback as Fragment, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::group.isInitialized) {
            group = Gson().fromJson(requireArguments().getString("group"), Group::class.java)
            callback = targetFragment as JoinedGroupDialogCallback
        }
    }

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
