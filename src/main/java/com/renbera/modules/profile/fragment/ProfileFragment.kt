/*
 * Fragment showing the profile stored in the application context: the joined name, the email and
 * the phone, or a signed-out message when there is no profile. newInstance saves the isTab flag in
 * the arguments. onCreateView reads that flag to hide the title.
 */
package com.renbera.modules.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renbera.general.Aware3Application
import com.renbera.general.R

/**
 * Shows the signed-in end user's profile. As a tab (isTab) it leaves the title to the tab.
 */
class ProfileFragment : Fragment() {

    companion object {
        private const val IS_TAB = "com.renbera.modules.profile.isTab"

        /**
         * The flag goes into the arguments rather than a field, so it survives when the system
         * recreates the fragment.
         */
        @JvmStatic
        fun newInstance(isTab: Boolean): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = Bundle().apply { putBoolean(IS_TAB, isTab) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // Missing arguments count as false, so the title stays.
        if (arguments?.getBoolean(IS_TAB) == true) {
            view.findViewById<View>(R.id.profile_title).visibility = View.GONE
        }
        val name = view.findViewById<TextView>(R.id.profile_name)
        val profile = Aware3Application.getAppContext().profile
        // Signed out, only the name line is set, and the email and phone views keep their layout
        // contents.
        if (profile == null) {
            name.setText(R.string.listing_profile_signed_out)
        } else {
            // Null name parts are dropped before the join. Only a first name gives just that name,
            // and two nulls give an empty line.
            name.text = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ")
            view.findViewById<TextView>(R.id.profile_email).text = profile.email
            view.findViewById<TextView>(R.id.profile_phone).text = profile.phone
        }
        return view
    }
}
