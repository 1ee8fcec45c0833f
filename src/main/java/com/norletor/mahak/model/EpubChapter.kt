/*
 * Holds one chapter entry with its nesting level, page and link target.
 */
package com.norletor.mahak.model


data class EpubChapter(
    val id: Long,
    val level: Int,
    val page: Int,
    val title: String?,
    val link: String,
    val linkId: String?
) {
    /**
     * Drops one leading slash, so "/a.html" with linkId "x" gives "a.html#x".
     */
    val fullLink: String
        get() = "${link.removePrefix("/")}#$linkId"
}
