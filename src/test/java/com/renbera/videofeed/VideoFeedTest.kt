/*
 * Checks the video feed screen for module 208 under Robolectric. The list shows videos and series,
 * and a tap opens a video in WebviewActivity or opens a series' own video list. Back returns to
 * the feed. The second test hides series dates through the module's isHideDates flag.
 */
package com.renbera.videofeed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.modules.videofeed.VideoFeedActivity
import com.renbera.modules.webview.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The screen is 1600dp tall, so every row of the feed fits on screen and exists as a child of the
 * RecyclerView, which creates views only for rows it shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class VideoFeedTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks ConfigurationManager again rather than keeping a value from when
     * the test object was built.
     */
    private val module get() = ConfigurationManager.getInstance().getSingleModule("208")

    @Before
    fun start() = TestSupport.startServers()

    private fun open() = Robolectric.buildActivity(VideoFeedActivity::class.java, ModuleLauncher.intentFor(app, module)).setup().get()

    /**
     * Settles first, so the feed has loaded. It then reads only the children currently attached to
     * the list, which is why the tall screen matters.
     */
    private fun VideoFeedActivity.rows(): List<View> {
        TestSupport.settle()
        val list = findViewById<RecyclerView>(R.id.video_feed_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.textView(id: Int) = findViewById<TextView>(id)

    /**
     * mapNotNull drops rows that have no title view, which is why four rows give two titles.
     */
    private fun titles(rows: List<View>) = rows.mapNotNull { it.findViewById<TextView>(R.id.video_feed_item_title)?.text?.toString() }

    @Test
    fun feedListsVideosAndSeriesUnderHeadersAndATapOpensTheVideo() {
        val screen = open()
        val rows = screen.rows()
        assertEquals(listOf("Welcome", "Advent"), titles(rows))
        assertEquals(4, rows.size)
        // The first row's date view is GONE, while the series row at index 2 shows its date and a
        // video count.
        assertEquals(View.GONE, rows[0].textView(R.id.video_feed_item_date).visibility)
        rows[2].run {
            assertEquals("December 6, 2026", textView(R.id.video_feed_item_date).text.toString())
            assertEquals(View.VISIBLE, textView(R.id.video_feed_item_date).visibility)
            assertEquals("2 Videos", textView(R.id.video_feed_video_count).text.toString())
        }

        // Tapping the video row opens its address in WebviewActivity under CONFIG_URI.
        rows[1].performClick()
        shadowOf(app).nextStartedActivity.run {
            assertEquals(WebviewActivity::class.java.name, component!!.className)
            assertEquals("https://aware3.net/videos/welcome", getStringExtra(WebviewActivity.CONFIG_URI))
        }
        // Tapping the series row replaces the list with its two videos. Back restores the feed,
        // and rows() settles again before each read.
        rows[3].performClick()
        assertEquals(listOf("Hope", "Peace"), titles(screen.rows()))
        screen.onBackPressed()
        assertEquals(listOf("Welcome", "Advent"), titles(screen.rows()))
    }

    @Test
    fun seriesDatesHideWhenTheModuleSaysSo() {
        // Set before open(), so the screen reads the flag when it builds the series row.
        module.isHideDates = true
        assertEquals(View.GONE, open().rows()[2].textView(R.id.video_feed_item_date).visibility)
    }
}
