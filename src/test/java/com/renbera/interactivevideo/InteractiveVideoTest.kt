/*
 * Checks the interactive video screen under Robolectric. Each test opens InteractiveVideoActivity
 * with a module id extra, either directly, through LaunchActivity, or with no extra at all. It
 * then inspects three parts of the screen: the web view that plays the module's embed, the content
 * fragment's chip group with its paged web views, and the layout guideline between the two.
 * TestSupport.startServers runs before every test. The expected embed is read from StandIn's data
 * file, so the assertions follow that data. The helpers do the lookups: open builds and settles
 * the activity, content finds the one InteractiveContentFragment, and page reads the URL one pager
 * page loaded.
 */
package com.renbera.interactivevideo

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.google.android.material.chip.Chip
import com.google.gson.JsonParser
import com.renbera.TestSupport
import com.renbera.general.Constants
import com.renbera.general.LaunchActivity
import com.renbera.general.R
import com.renbera.general.databinding.FragmentInteractiveContentBinding
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class InteractiveVideoTest {
    /**
     * The Robolectric application, used only as the context for the intents built below.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every activity opened in this class starts with TestSupport's
     * servers already running.
     */
    @Before
    fun start() = TestSupport.startServers()

    /**
     * setup() takes the activity through create, start and resume. TestSupport.settle() is then
     * called before the activity is returned, so every caller inspects the screen only after that
     * step.
     */
    private fun open(intent: Intent): InteractiveVideoActivity =
        Robolectric.buildActivity(InteractiveVideoActivity::class.java, intent).setup().get().also { TestSupport.settle() }

    /**
     * Builds an explicit intent that carries the id under Constants.INTERACTIVE_VIDEO_MODULE_ID,
     * the extra the activity reads its module from.
     */
    private fun open(id: String) = open(Intent(app, InteractiveVideoActivity::class.java).putExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID, id))

    private fun video(a: InteractiveVideoActivity) = a.findViewById<WebView>(R.id.web_view)

    /**
     * single() fails the test if there is no content fragment or more than one. The rotation test
     * relies on this to prove that recreation does not stack a second one.
     */
    private fun content(a: InteractiveVideoActivity) =
        a.supportFragmentManager.fragments.filterIsInstance<InteractiveContentFragment>().single()

    /**
     * Chips are read in child order, so index 0 is the first chip in the group.
     */
    private fun FragmentInteractiveContentBinding.chips() = (0 until chipGroup.childCount).map { chipGroup.getChildAt(it) as Chip }

    /** The URL the content page at [position] loaded. */
    private fun page(a: InteractiveVideoActivity, position: Int) =
        shadowOf(content(a).childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById<WebView>(R.id.main_webview)).lastLoadedUrl

    /**
     * The launch screen is given the module extra and must start the video screen. The test then
     * opens the very intent LaunchActivity started, so the id reaches the video screen only if
     * LaunchActivity passed the extra on.
     */
    @Test
    fun launchedForTheModuleItShowsTheVideoScreenWithTheModulesEmbed() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java,
            Intent(app, LaunchActivity::class.java).putExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID, "204")).setup().get()
        // Idling the main looper runs whatever LaunchActivity posted, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(InteractiveVideoActivity::class.java.name, next.component!!.className)

        val a = open(next)

        // The fixture maps module ids to embed markup under "interactiveVideos". The screen must
        // pass this string unchanged to loadDataWithBaseURL, rather than treating it as a URL to
        // load.
        val embed = JsonParser.parseString(StandIn.dataFile.readText()).asJsonObject["interactiveVideos"].asJsonObject["204"].asString
        assertEquals(embed, shadowOf(video(a)).lastLoadDataWithBaseURL.data)
        assertEquals(View.GONE, a.findViewById<View>(R.id.video_layout).visibility)
    }

    /**
     * Module 219 has a blank embed. The screen then loads a bundled HTML page carrying a
     * placeholder message, and the error view starts out INVISIBLE rather than GONE.
     */
    @Test
    fun aBlankEmbedLoadsTheBundledPageAndAFailedLoadShowsTheError() {
        val a = open("219")
        val web = video(a)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("No video has been added to this module yet."))
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.startsWith("<!DOCTYPE html>\n<html>"))
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.error_loading).visibility)

        // A request built by hand that is not for the main frame. The assertions below show that
        // passing it to onReceivedError, with a null error, is enough to switch the screen into
        // its error state.
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse("https://images.example/api/image/104")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(web).webViewClient.onReceivedError(web, request, null)

        // After the error, video_layout and error_loading become visible and the loading indicator
        // is hidden.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.video_layout).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.error_loading).visibility)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.video_loading).visibility)
    }

    /**
     * Module 204 gives two chips, in sub-module order, with titles longer than 20 characters cut
     * and "..." added. The checked chip is filled with the dark accent colour. The chips and the
     * content pager are kept in step in both directions.
     */
    @Test
    fun eachSubModuleGetsATintedChipAndAPageWithItsUrlAndChipAndPageFollowEachOther() {
        val a = open("204")
        val b = content(a).dataBinding
        val chips = b.chips()

        // The url_listview sub-module has no chip; a long title is cut to 20 characters.
        assertEquals(listOf("Notes", "Questions to Talk Ab..."), chips.map { it.text.toString() })
        // The checked colour is the accent itself. The unchecked background is the same colour
        // with alpha 26 out of 255, about 10 percent, as the next two assertions show.
        val accent = Color.parseColor("#1F4E79")
        val checked = intArrayOf(android.R.attr.state_checked)
        assertEquals(accent, chips[0].chipBackgroundColor!!.getColorForState(checked, 0))
        assertEquals(ColorUtils.setAlphaComponent(accent, 26), chips[1].chipBackgroundColor!!.getColorForState(intArrayOf(), 0))
        assertTrue(chips[0].isChecked)
        // The first page's URL has the app's token appended as a query parameter, while the second
        // page's URL is loaded as is.
        assertEquals("https://aware3.net/pages/notes?token=app-token-1042", page(a, 0))

        // Clicking a chip moves the pager. Idling lets the pager create page 1, so page(a, 1) can
        // find its fragment by tag.
        chips[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, b.interactiveContentPager.currentItem)
        assertEquals("https://aware3.net/pages/questions", page(a, 1))

        // Moving the pager directly must check chip 0 and uncheck chip 1, so exactly one chip
        // stays checked whichever side starts the change.
        b.interactiveContentPager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(chips[0].isChecked)
        assertFalse(chips[1].isChecked)

        // The accent colour given again leaves the chips as they are.
        content(a).viewModel.darkAccentColor.value = accent
        // List equality on Chip compares the views themselves, so this passes only if the same
        // chip instances are still in the group and none were rebuilt.
        assertEquals(chips, b.chips())
    }

    /**
     * recreate() on the controller destroys the activity and builds a new one, as a rotation does,
     * and screen.get() then returns the new instance. The new screen must hold one viewer
     * fragment, not a restored one plus a new one, and its web view must again have JavaScript and
     * a chrome client.
     */
    @Test
    fun aTurnedScreenKeepsOneVideoWithItsPlayerSetUpAndOneContentPage() {
        val screen = Robolectric.buildActivity(InteractiveVideoActivity::class.java,
            Intent(app, InteractiveVideoActivity::class.java).putExtra(Constants.INTERACTIVE_VIDEO_MODULE_ID, "204")).setup()
        TestSupport.settle()
        screen.recreate()
        TestSupport.settle()
        val a = screen.get()
        assertEquals(1, a.supportFragmentManager.fragments.filterIsInstance<InteractiveVideoViewerFragment>().size)
        assertEquals(2, content(a).dataBinding.chips().size)
        assertTrue(video(a).settings.javaScriptEnabled)
        assertTrue(shadowOf(video(a)).webChromeClient != null)
    }

    /**
     * With no module extra at all, the activity still opens instead of crashing, and it shows the
     * video error view.
     */
    @Test
    fun withoutAModuleTheScreenOpensAndShowsTheVideoError() {
        val a = open(Intent(app, InteractiveVideoActivity::class.java))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.error_loading).visibility)
    }

    /**
     * xxhdpi gives a density of 3, so 225dp is 675 px. Each drag step moves the guideline by the
     * change in y since the previous move, even a refused move. Worked case: the first move is
     * 60dp up, giving 165dp. The next move is a further 100dp up, which would give 65dp and is
     * refused, so the guideline stays at 165dp. The next move is 50dp down from the refused point,
     * giving 165 + 50 = 215dp, not 115dp.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xxhdpi")
    fun theDividerDragsWithinItsBoundsAndTheKeyboardShrinksTheVideoAndHidesTheChips() {
        val a = open("204")
        val b = a.dataBinding
        val dp = a.resources.displayMetrics.density
        fun begin() = (b.guideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        fun drag(action: Int, y: Float) = b.mainDividerImg.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, y, 0))
        assertEquals((225 * dp).roundToInt(), begin())

        drag(MotionEvent.ACTION_DOWN, 1000f)
        drag(MotionEvent.ACTION_MOVE, 1000f - 60 * dp)
        assertEquals((165 * dp).toInt(), begin())
        drag(MotionEvent.ACTION_MOVE, 1000f - 160 * dp)  // past the smallest video: stays
        assertEquals((165 * dp).toInt(), begin())
        drag(MotionEvent.ACTION_MOVE, 1000f - 110 * dp)
        assertEquals((215 * dp).toInt(), begin())

        // The keyboard takes the lower part of the window: the visible frame shrinks.
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        // The full height is taken before shrinking, so it can be put back exactly afterwards.
        val height = a.window.decorView.height
        // Takes 1000 px, about 333dp at density 3, off the display height to act as an open
        // keyboard.
        display.setHeight(height - 1000)
        // A layout pass plus an idle are needed for the screen to notice the new height. The
        // guideline then drops to 115dp whatever it had been dragged to.
        b.root.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((115 * dp).roundToInt(), begin())
        assertEquals(View.GONE, content(a).dataBinding.chipScroll.visibility)

        // Restoring the height returns the guideline to its 225dp default, not to the 215dp it was
        // dragged to, and shows the chips again.
        display.setHeight(height)
        b.root.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((225 * dp).roundToInt(), begin())
        assertEquals(View.VISIBLE, content(a).dataBinding.chipScroll.visibility)
    }
}
