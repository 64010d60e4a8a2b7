/*
 * Turns the first web link found in a text into a tappable span that opens it with an ACTION_VIEW
 * intent, and builds a Google Docs viewer address for embedding a PDF.
 */
package com.renbera.general

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

class LinkUtils {
    companion object {
        private val urlPattern: Pattern = Pattern.compile(
            "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL
        )

        /**
         * Trims the PDF address and percent-encodes it as a query value, leaving ':' and '/'
         * unescaped.
         */
        @JvmStatic
        fun embedPdfUrlIntoGoogleDocs(pdf_url: String) = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf_url.trim(), ":/")

        /**
         * Returns the spanned text and the normalised first link, or an empty link string when
         * nothing matches; any exception is logged and yields a pair of nulls.
         */
        @JvmStatic
        fun makeClickableLink(longText: String, context: Context?): Pair<SpannableString?, String?> {

            try {
                // The pattern ignores case, so matching runs on the original text and its indices
                // line up with it.
                val mutableText = SpannableString(longText)
                val matcher: Matcher = urlPattern.matcher(longText)
                var url: String = ""

                while (matcher.find()) {
                    val matchStart: Int = matcher.start(1)
                    val matchEnd: Int = matcher.end()

                    // Only the first match is linked and returned; later matches are still found
                    // but skipped because url is no longer blank.
                    if (url.isBlank()) {
                        url = longText.substring(matchStart, matchEnd)
                        if (!url.startsWith("http://", true) && !url.startsWith("https://", true) && !url.startsWith("ftp", true)) {
                            url = "https://$url"
                        } else if (url.startsWith("http:", true)){
                            url = "http" + url.substring(4)
                        } else if (url.startsWith("https:", true)){
                            url = "https" + url.substring(5)
                        }
                        val clickableSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {

                                val viewIntent: Intent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                // With a null context the tap does nothing.
                                context?.startActivity(viewIntent)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Draws the link without an underline and in a fixed colour.
                                ds.isUnderlineText = false
                                ds.setColor(Color.parseColor("#418FF7"))
                            }
                        }
                        mutableText.setSpan(
                            clickableSpan,
                            matchStart,
                            matchEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                return Pair(mutableText, url)
            } catch (e : Exception){

                e.printStackTrace()
                LogUtils.logException(e, "LinkUtils", "com.renbera.general", "makeClickableLink")
            }

            return Pair(null, null)
        }
    }
}
