package com.norletor.mahak.model

/**
 * Page Seen.
 */
data class PageSeen(
    val pageId: Long,
    val pageType: Int,
    val pageTitle: String,
    // timestamp
    val time: Long = System.currentTimeMillis() / 1000,
    val isPublished: Int = 0
)
