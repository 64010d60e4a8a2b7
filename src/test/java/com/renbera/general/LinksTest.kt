/*
 * Tests of LinkUtils.makeClickableLink and of the module page web view's URL handling, run against
 * a bare Activity whose shadow records the intents it starts. spans() pairs each ClickableSpan
 * with the text it covers, so tests can check both what is linked and where a click goes.
 */
package com.renbera.general

import android.app.Activity
import android.content.Intent
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.renbera.modules.modulepage.childViews.ModulePageWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The text must be a Spanned, and the result lists each clickable span with the text it
     * covers.
     */
    private fun spans(text: CharSequence?) = (text as android.text.Spanned).let { s ->
        s.getSpans(0, s.length, ClickableSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() to it }
    }

    @Test
    fun firstUrlOfATextBecomesItsLinkWithHttpsAdded() {
        val (text, url) = LinkUtils.makeClickableLink("Sign up at www.Renbera.example/Serve?day=1 or https://aware3.net/pages/serve.", screen)
        assertEquals("https://www.Renbera.example/Serve?day=1", url)
        val (linked, span) = spans(text).single()
        assertEquals("www.Renbera.example/Serve?day=1", linked)
        // Clicking the span starts a view of the same URL.
        span.onClick(TextView(screen))
        assertEquals(url, shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun textWithoutUrlGetsNoLinkAndAnUpperCaseSchemeIsKept() {
        LinkUtils.makeClickableLink("Doors open at 9", screen).run {
            // With no URL the second value is empty and no span is added.
            assertEquals("", second)
            assertTrue(spans(first).isEmpty())
        }
        assertEquals("http://Aware3.net/Pages", LinkUtils.makeClickableLink("See HTTP://Aware3.net/Pages", screen).second)
    }

    @Test
    fun modulePageKeepsPollLinksAndOpensOthersOutside() {
        // Constructing the view loads the given URL right away.
        val web = ModulePageWebView(screen, "https://aware3.net/pages/polls").findViewById<WebView>(R.id.module_page_web_view)
        assertEquals("https://aware3.net/pages/polls", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // false keeps poll URLs inside the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://aware3.net/polls/12/vote"))
        // Any other URL is overridden and opened outside as a new-task view intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://aware3.net/pages/give"))
        shadowOf(screen).nextStartedActivity.run {
            assertEquals(Intent.ACTION_VIEW, action)
            assertEquals("https://aware3.net/pages/give", dataString)
            assertTrue(flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }
}
