/*
 * Holds one page of text as content with a start and end offset, plus its position and link;
 * equality checks every field, while toString shows only four.
 */
package com.norletor.mahak.model

data class EpubPage(
    val id: Long,
    val position: Int,
    val title: String?,
    val link: String,
    val content: CharSequence,
    val startOffset: Int,
    val endOffset: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EpubPage

        if (id != other.id) return false
        if (position != other.position) return false
        if (title != other.title) return false
        if (link != other.link) return false
        // content is compared with its own equals, so two different CharSequence types holding the
        // same text may not match.
        if (content != other.content) return false
        if (startOffset != other.startOffset) return false
        return endOffset == other.endOffset
    }

    /**
     * Leaves out content and both offsets.
     */
    override fun toString(): String {
        return "{id:$id, title:$title, position:$position, link:$link}"
    }
}
