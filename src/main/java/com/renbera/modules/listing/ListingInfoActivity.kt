/*
 * Fragment showing the current listing's name, description and image, which it reads once from the
 * application context when the view is built.
 */
package com.renbera.modules.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renbera.general.Aware3Application
import com.renbera.general.R
import com.renbera.helpers.GlideApp

/**
 * The listing's info page (page 0 of ListingHomeActivity): the current listing's image, name and
 * description.
 */
class ListingInfoActivity : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.listing_info, container, false)
        // With no current listing, the inflated layout is returned as it stands.
        val listing = Aware3Application.getAppContext().currentListing ?: return view

        view.findViewById<TextView>(R.id.listing_info_name).text = listing.name
        view.findViewById<TextView>(R.id.listing_info_description).text = listing.description
        val image = view.findViewById<ImageView>(R.id.listing_info_image)
        // A listing without an image hides the image view with GONE, so no empty slot takes up
        // space.
        if (listing.image != null) {
            GlideApp.with(this).load(listing.image).into(image)
        } else {
            image.visibility = View.GONE
        }
        return view
    }
}
