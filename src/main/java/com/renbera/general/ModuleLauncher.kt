package com.renbera.general

import android.content.Context
import android.content.Intent
import com.renbera.configuration.ConfigurationManager
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.factsfamily.auth.FactsAuthActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.groups.GroupsActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.listing.ListingHomeActivity
import com.renbera.modules.system.SystemSettings
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity

/**
 * Opens a configured module: its type picks the screen, its fields become the extras that screen reads.
 */
object ModuleLauncher {

    /**
     * The intent that opens the module, or null for a type without a screen.
     */
    @JvmStatic
    fun intentFor(context: Context, module: MyModule): Intent? {
        // moduleType must match these strings exactly, and a null or unlisted type returns null.
        // "webview" and "url_listview" share one screen. For responsive web, a module without a
        // url passes an empty list.
        val intent = when (module.moduleType) {
            "groups" -> Intent(context, GroupsActivity::class.java)
            "calendar" -> Intent(context, CalendarEventActivity::class.java)
                .putExtra(Constants.CONFIG_CALENDAR_LIST, module.isCalendarList)
                .putExtra(Constants.CONFIG_MODULE_ID, module.id)
            "interactive-video" -> Intent(context, InteractiveVideoActivity::class.java)
                .putExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID, module.id)
            "listing" -> {
                // The listing screen reads its listing from the application, not from the intent.
                (context.applicationContext as Aware3Application).currentListing =
                    ConfigurationManager.getInstance().getListing(module.listingId)
                // The listing is stored before the intent is built, so it is in place when the
                // screen starts. An unknown listingId stores null.
                Intent(context, ListingHomeActivity::class.java)
            }
            // Signs in first; the sign-in screen starts the page afterwards.
            "facts-responsive-web" -> Intent(context, FactsAuthActivity::class.java).putExtra(
                Constants.FACTS_DESTINATION_INTENT,
                Intent(context, ResponsiveWebActivity::class.java)
                    .putExtra(Constants.CONFIG_TITLE, module.moduleTitle)
                    .putExtra(Constants.CONFIG_RESPONSIVEWEB_URL, ParcelableUrlList(listOfNotNull(module.url)))
            )
            "webview", "url_listview" -> Intent(context, WebviewActivity::class.java)
                .putExtra(WebviewActivity.CONFIG_URI, module.url?.urlLink)
                .putExtra(WebviewActivity.CONFIG_TITLE, module.moduleTitle)
            "video-feed" -> Intent(context, VideoFeedActivity::class.java)
                .putExtra(Constants.CONFIG_MODULE_ID, module.id)
            "settings" -> Intent(context, SystemSettings::class.java)
            else -> return null
        }
        // Every screen gets the title and header, added after the type's own extras. For
        // responsive web these go on the sign-in intent, and the inner intent carries its own
        // title.
        return intent
            .putExtra(Constants.CONFIG_TITLE, module.moduleTitle)
            .putExtra(Constants.CONFIG_HEADER, module.headerImage)
    }

    /**
     * Starts the module's screen; false when its type has none.
     */
    @JvmStatic
    fun open(context: Context, module: MyModule): Boolean {
        // A type without a screen starts nothing and returns false. FeatureActivity uses that
        // result to let the drawer entry expand instead.
        context.startActivity(intentFor(context, module) ?: return false)
        return true
    }
}
