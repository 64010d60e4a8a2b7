/*
 * Returns a centered TextView built in code showing the listing_chat_unavailable string; it
 * ignores the inflater, container and arguments and keeps no state.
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
 * The chat tab's page when chat can't be used: says so.
 */
class ChatUnavailableFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setText(R.string.listing_chat_unavailable)
        }
    }
}
