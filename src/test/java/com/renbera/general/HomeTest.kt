/*
 * Robolectric tests of the home screen and the header shared by feature screens: tile sizes and
 * titles, the navigation drawer, header styling, search hand-off and the calendar filter button.
 * Each test starts signed in with the servers running. home() builds the home activity, tiles()
 * reads the laid-out tile views, and header() reaches the header fragment's binding. frames()
 * advances the main looper in display-frame steps and draws the window each step, so drawer
 * animations run to completion.
 */
package com.renbera.general

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.FragmentHeaderBinding
import com.renbera.general.home.HomeActivity
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.groups.GroupsActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        TestSupport.startServers()
        TestSupport.signIn("504")
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Only children laid out by the RecyclerView are returned, so the screen must be large enough
     * to hold every tile checked.
     */
    private fun tiles(home: HomeActivity) = home.dataBinding.homeTiles.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun header(a: FeatureActivity<*>) = a.getHeaderFragment()!!.dataBinding

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A second of display frames: the drawer slides as the window is drawn. */
    private fun frames(a: Activity) {
        // The bitmap matches the window size, so every frame draws the whole view tree.
        val canvas = Canvas(Bitmap.createBitmap(a.window.decorView.width, a.window.decorView.height, Bitmap.Config.ARGB_8888))
        // Sixty 16 ms steps cover about one second.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            a.window.decorView.draw(canvas)
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h900dp")
    fun tilesShowTheModulesWideOrSquareWithTheirTitlesAndATapOpensTheModule() {
        val home = home()
        TestSupport.settle()
        val (groups, events, list) = tiles(home)

        fun icon(tile: View) = tile.findViewById<View>(R.id.home_screen_tile_icon)
        // Groups is wide: a whole row, half as tall as wide; Events and Event List share the next row as squares.
        assertEquals(2 * events.width, groups.width)
        // The wide tile's icon is half as tall as it is wide.
        assertEquals(icon(groups).width / 2, icon(groups).height)
        assertEquals(icon(events).width, icon(events).height)
        // Equal tops place the two square tiles in the same row.
        assertEquals(events.top, list.top)
        assertEquals(listOf("Groups", "Events", "Event List"),
            listOf(groups, events, list).map { it.findViewById<TextView>(R.id.home_screen_tile_text).text.toString() })

        events.performClick()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(CalendarEventActivity::class.java.name, next.component!!.className)
        // The started intent names the module and carries its title.
        assertEquals("202", next.getStringExtra(Constants.CONFIG_MODULE_ID))
        assertEquals("Events", next.getStringExtra(Constants.CONFIG_TITLE))
    }

    @Test
    fun tileTitlesAreHiddenInTheFullTileStyleAndWhenTilesAreHidden() {
        // The layout style and hide-tiles flag live on shared configuration, so the test restores
        // them in finally for later tests.
        val info = ConfigurationManager.getInstance().homeInfo
        val (style, hide) = info.prefLayoutStyle to info.prefHideTiles
        // Builds a new home screen for each setting and reduces the tiles to their distinct title
        // visibilities, which must collapse to one value.
        fun titles() = tiles(home()).map { it.findViewById<View>(R.id.home_screen_tile_text).visibility }.distinct()
        try {
            info.prefLayoutStyle = "tile-full"
            assertEquals(listOf(View.GONE), titles())
            info.prefLayoutStyle = "tile"
            info.prefHideTiles = true
            assertEquals(listOf(View.GONE), titles())
            info.prefHideTiles = false
            assertEquals(listOf(View.VISIBLE), titles())
        } finally {
            info.prefLayoutStyle = style
            info.prefHideTiles = hide
        }
    }

    @Test
    fun theMenuButtonOpensTheDrawerOfModulesAndAnEntryOpensItsModule() {
        val home = home()
        val drawer = home.dataBinding.navigationDrawer
        // The menu button opens the drawer from the end side.
        header(home).navigationButton.performClick()
        // The drawer opens through an animation, so frames must be drawn before it counts as open.
        frames(home)
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))

        val list = home.dataBinding.navigationContent.rightDrawer
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Groups", "Events", "Event List", "Sunday Series"), rows.take(4))
        // Clicks the fourth entry, "Sunday Series", passing position 3 and id 3.
        list.performItemClick(list.getChildAt(3), 3, 3)
        frames(home)

        val next = shadowOf(home).nextStartedActivity
        assertEquals(InteractiveVideoActivity::class.java.name, next.component!!.className)
        // The interactive video screen takes its module id under its own extra key.
        assertEquals("204", next.getStringExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID))
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun theHeaderShowsTitleColoursAndImageAndHandsOnTheSearchQueryAfterAPause() {
        val h = header(home())
        // Idling lets the header apply its configuration before it is read.
        idle()
        assertEquals("Renbera", h.featureTitle.text.toString())
        assertEquals(Color.parseColor("#1F4E79"), (h.moduleHeader.background as ColorDrawable).color)
        // The menu button is tinted white with SRC_ATOP.
        assertEquals(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), h.navigationButton.colorFilter)
        assertEquals(View.VISIBLE, h.headerImage.visibility)
        assertEquals(View.GONE, h.searchBar.visibility)

        // A feature screen with a title shows the search bar in place of the header image.
        val groups = Robolectric.buildActivity(GroupsActivity::class.java,
            Intent(app, GroupsActivity::class.java).putExtra(Constants.CONFIG_TITLE, "Groups")).setup().get()
        TestSupport.settle()
        val g = header(groups)
        assertEquals("Groups", g.featureTitle.text.toString())
        assertEquals(View.GONE, g.headerImage.visibility)
        assertEquals(View.VISIBLE, g.searchBar.visibility)
        // Focusing the search bar swaps the menu button for the cancel button.
        g.searchBar.requestFocus()
        idle()
        assertEquals(View.VISIBLE, g.cancelButton.visibility)
        assertEquals(View.GONE, g.navigationButton.visibility)

        g.searchBar.setText("wo")
        g.searchBar.setText("wor")
        // Idling without advancing time delivers no query yet.
        idle()
        assertNull(groups.viewModel.searchQueryText.value)
        // After settling, only the last text "wor" is delivered, and the earlier "wo" is
        // superseded.
        TestSupport.settle()
        assertEquals("wor", groups.viewModel.searchQueryText.value)

        // Cancel clears the text and brings the menu button back.
        g.cancelButton.performClick()
        idle()
        assertEquals(View.GONE, g.cancelButton.visibility)
        assertEquals(View.VISIBLE, g.navigationButton.visibility)
        assertEquals("", g.searchBar.text.toString())
    }

    @Test
    fun theCalendarFilterButtonShowsForSeveralCalendarsAndHandsTheClickToTheScreen() {
        // The intent carries only the module id, with no title.
        val events = Robolectric.buildActivity(CalendarEventActivity::class.java, 
            Intent(app, CalendarEventActivity::class.java).putExtra(Constants.CONFIG_MODULE_ID, "202")).setup().get()
        TestSupport.settle()
        val filter = header(events).calendarEventFilterButton
        assertEquals(View.VISIBLE, filter.visibility)

        filter.performClick()

        // The header's click reaches the calendar screen, which shows the filter dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
