/*
 * Fills the calendar_details layout from string extras of the starting Intent through three
 * helpers: show sets trimmed text, link attaches a click that opens an ACTION_VIEW Intent on a URI
 * built from the value, and image loads a URL with GlideApp. Event keys are ITEM followed by a
 * field name, so "$ITEM.title" becomes "com.renbera.modules.calendarfeed.item.title", and the
 * sender must use these exact strings.
 */
package com.renbera.modules.calendarfeed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renbera.general.Constants
import com.renbera.general.R
import com.renbera.helpers.GlideApp

/**
 * Shows the event that CalendarEventActivity.onEventClicked hands over in its extras; a view whose
 * extra is absent is hidden.
 */
class CalendarDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_details)

        show(R.id.details_module_title, Constants.CONFIG_TITLE)
        show(R.id.details_title, "$ITEM.title")
        show(R.id.details_date, "$ITEM.date")
        show(R.id.details_timing, "$ITEM.timing")
        show(R.id.details_location, "$ITEM.location")
        show(R.id.details_description, "$ITEM.description")
        show(R.id.details_email, "$ITEM.email")
        // The email view is both shown as text and made clickable; its URI is "mailto:" plus the
        // raw extra, and a blank extra hides it in both calls.
        link(R.id.details_email, "$ITEM.email") { "mailto:$it" }
        link(R.id.details_register, "$ITEM.register") { it }
        link(R.id.details_website, "$ITEM.website") { it }
        image(R.id.details_header_image, Constants.CONFIG_HEADER)
        image(R.id.details_image, "$ITEM.imageurl")
    }

    private fun show(id: Int, key: String) {
        val value = intent.getStringExtra(key)
        val view = findViewById<TextView>(id)
        if (value.isNullOrBlank()) view.visibility = View.GONE else view.text = value.trim()
    }

    private fun link(id: Int, key: String, uri: (String) -> String) {
        val value = intent.getStringExtra(key)
        val view = findViewById<View>(id)
        if (value.isNullOrBlank()) {
            view.visibility = View.GONE
        } else {
            // The lambda builds the URI from the untrimmed value, while show trims only the
            // displayed text.
            view.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri(value)))) }
        }
    }

    private fun image(id: Int, key: String) {
        val url = intent.getStringExtra(key)
        val view = findViewById<ImageView>(id)
        if (url.isNullOrBlank()) view.visibility = View.GONE else GlideApp.with(this).load(url).into(view)
    }

    private companion object {
        const val ITEM = "com.renbera.modules.calendarfeed.item"
    }
}
