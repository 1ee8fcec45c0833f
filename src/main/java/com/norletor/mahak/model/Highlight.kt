/*
 * Stores a highlight or underline on a book as flat fields that mirror a Readium Locator. The
 * secondary constructor splits a locator into those fields, and the locator property puts them
 * back together.
 */
package com.norletor.mahak.model

import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.util.MapWithDefaultCompanion

data class Highlight(
    var id: Long = 0L,
    var creation: Long? = null,
    val bookId: Long,
    var style: Style,
    var tint: Int,
    var href: String,
    var type: String,
    var title: String? = null,
    var totalProgression: Double = 0.0,
    var locations: Locator.Locations = Locator.Locations(),
    var text: Locator.Text = Locator.Text(),
    var annotation: String = ""
) {
    constructor(
        bookId: Long,
        style: Style,
        tint: Int,
        locator: Locator,
        annotation: String,
    ) : this(
        bookId = bookId,
        style = style,
        tint = tint,
        href = locator.href,
        type = locator.type,
        title = locator.title,
        totalProgression =  locator.locations.totalProgression?.toDouble() ?: 0.0,
        locations = locator.locations,
        text =  locator.text,
        annotation = annotation,
    )

    /**
     * This is rebuilt from the current fields on every read, so later edits show up in the next
     * locator.
     */
    val locator: Locator get() =
        Locator(
            href = href,
            type = type,
            title = title,
            locations = locations,
            text = text,
        )

    enum class Style(val value: String) {
        HIGHLIGHT("highlight"),
        UNDERLINE("underline");

        // This looks up a Style by its string value and falls back to HIGHLIGHT for any unknown
        // string.
        companion object : MapWithDefaultCompanion<String, Style>(values(), { it.value }, HIGHLIGHT)
    }
}
