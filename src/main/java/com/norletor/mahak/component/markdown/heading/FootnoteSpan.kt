/*
 * Adds a clickable, link-styled span that also reports its own id through Identified. Clicks go to
 * Markwon's LinkResolver with the stored link, and drawing uses the theme's link style.
 */
package com.norletor.mahak.component.markdown.heading

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import io.noties.markwon.LinkResolver
import io.noties.markwon.core.MarkwonTheme
import ui.span.Identified

internal class FootnoteSpan internal constructor(
    private val theme: MarkwonTheme,
    private val link: String,
    private val linkId: String,
    private val linkResolver: LinkResolver
) : URLSpan(link), Identified {
    /**
     * Returns linkId, not the URL, so lookups by id work separately from link resolution.
     */
    override fun getSpanId(): String {
        return linkId
    }

    override fun onClick(widget: View) {
        linkResolver.resolve(widget, link)
    }

    /**
     * Styling is left to the theme, so the platform URLSpan default is not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        theme.applyLinkStyle(ds)
    }
}
