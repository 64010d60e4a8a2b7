/*
 * Returns a centered TextView built in code whose text is the listing_chat_channel string
 * formatted with the channel id from the fragment arguments.
 */
package com.renbera.modules.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renbera.general.R

/**
 * The chat tab's page for the channel in its arguments ("com.renbera.modules.chat.ChatActivity.channelId").
 */
class ChatFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments or no such key the id is null and goes into the format unchanged.
        val channelId = arguments?.getString("com.renbera.modules.chat.ChatActivity.channelId")
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.listing_chat_channel, channelId)
        }
    }
}
