/*
 * Link span identified by linkId; clicks hand the widget and link to linkResolver, and theme alone
 * styles the paint, replacing URLSpan's default link color and underline.
 */
package com.norletor.mahak.module.markdown.heading

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import common.Identifiable

class FootnoteSpan(private val theme: gh.c, private val link: String, private val linkId: String,
                   private val linkResolver: fh.c
) : URLSpan(link), Identifiable {
    override fun getId(): String {
        return linkId
    }

    override fun onClick(widget: View) {
        linkResolver.a(widget, link)
    }

    override fun updateDrawState(ds: TextPaint) {
        theme.g(ds)
    }
}
