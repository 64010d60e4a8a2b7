/*
 * Builds a list dialog that lets the user reach a group's leader by phone call, text message or
 * email, and holds the helpers that start those actions. The dialog itself only reports the chosen
 * option to its callback. The callback then calls one of the companion helpers, which start a
 * dialer, a messaging app or an email chooser. The group and callback must be set, by a
 * constructor or in onCreate, before onCreateDialog reads them.
 */
package com.renbera.modules.groups.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renbera.general.Log
import com.renbera.general.R
import com.renbera.modules.groups.api.model.Group
import com.google.gson.Gson

/**
 * Offers call, text or email, depending on which leader contact details are present. The group is
 * kept in the arguments and the callback, a fragment, as the target, so a dialog the system
 * recreates (after a rotation) gets both back.
 */
class ContactLeaderDialogFragment() : DialogFragment() {

    internal lateinit var callback: ContactLeaderDialogCallback
    internal lateinit var group: Group

    /**
     * The callback must be a Fragment, since the cast throws otherwise.
     */
    constructor(callback: ContactLeaderDialogCallback, group: Group) : this() {
        this.callback = callback
        this.group = group
        arguments = Bundle().apply { putString("group", Gson().toJson(group)) }
        setTargetFragment(callback as Fragment, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an instance made through the empty constructor lacks the group. One made with the
        // two-argument constructor keeps its fields and skips this restore.
        if (!::group.isInitialized) {
            group = Gson().fromJson(requireArguments().getString("group"), Group::class.java)
            // The cast throws when there is no target fragment or the target does not implement
            // the callback.
            callback = targetFragment as ContactLeaderDialogCallback
        }
    }

    private val TAG = ContactLeaderDialogFragment::class.java.simpleName

    interface ContactLeaderDialogCallback {
        fun onCallGroupLeaderCallback(group: Group)
        fun onTextGroupLeaderCallback(group: Group)
        fun onEmailGroupLeaderCallback(group: Group)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val options: Array<CharSequence>
        val callNumberText = resources.getString(R.string.call_number)
        val sendMessageText = resources.getString(R.string.send_message)
        val sendEmailText = resources.getString(R.string.send_email)
        // Blank details count as absent, the same test AllGroupsFragment.showDialogFragment uses
        // before opening this dialog.
        val hasNumber = !group.leaderPhone.isNullOrBlank()
        val hasEmail = !group.leaderEmail.isNullOrBlank()
        // With phone and email the items are call, text and email at positions 0, 1 and 2. With
        // only a phone they are call and text. Otherwise email is the only item. The phone number
        // is formatted into the call_number string.
        options = if (hasNumber && hasEmail) {
            arrayOf(
                String.format(callNumberText, group.leaderPhone!!),
                sendMessageText, sendEmailText
            )
        } else if (hasNumber) {
            arrayOf(
                String.format(callNumberText, group.leaderPhone!!),
                sendMessageText
            )
        } else {
            // only offer to send email
            arrayOf(sendEmailText)
        }
        // The builder needs the activity for its theme, and the activity is null once the fragment
        // is detached.
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogContactLeaderStyle)
        builder.setTitle(activity.resources.getString(R.string.contact_group_leader))
            .setItems(
                options,
                DialogInterface.OnClickListener { dialog, position ->
                    if (position == 0) {
                        // Position 0 is call when a phone exists; otherwise the list holds only
                        // the email item.
                        if (hasNumber) {
                            callback.onCallGroupLeaderCallback(group)
                        } else {
                            callback.onEmailGroupLeaderCallback(group)
                        }
                    } else if (position == 1) {
                        callback.onTextGroupLeaderCallback(group)
                    } else if (position == 2) {
                        callback.onEmailGroupLeaderCallback(group)
                    } else {
                        Log.d(TAG, "Bad position returned in Alert Dialog")
                    }

                })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
            })
        // Create the AlertDialog object and return it
        return builder.create()
    }

    companion object {

        fun callGroupLeader(group: Group, context: Context) {
            val tel = group.leaderPhone
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$tel")
            context.startActivity(intent)
        }

        fun textGroupLeader(group: Group, context: Context) {
            val tel = group.leaderPhone
            // ACTION_VIEW on an sms: URI opens a messaging app addressed to the leader.
            val intent = Intent(Intent.ACTION_VIEW)
            val data = "sms:$tel"
            intent.data = Uri.parse(data)
            context.startActivity(intent)
        }

        fun emailGroupLeader(group: Group, context: Context) {
            // !! throws when leaderEmail is null.
            val groupLeaderEmail: String = group.leaderEmail!!
            sendEmail(groupLeaderEmail, "Question about your group", context)
        }

        @SuppressLint("IntentReset")
        private fun sendEmail(recipient: String, subject: String, context: Context) {
            // Intent.setType clears the data set just before it. The intent therefore goes out as
            // a plain-text send with the recipient in EXTRA_EMAIL, and the lint warning about that
            // reset is suppressed.
            val intent = Intent(Intent.ACTION_SEND)
            intent.data = Uri.parse("mailto:")
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            // Any failure to start, such as no app able to handle the intent, is shown as a long
            // toast with the exception message instead of ending the app.
            try {
                context.startActivity(Intent.createChooser(intent, "Choose Email Client..."))
            } catch (e: Exception) {
                Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
