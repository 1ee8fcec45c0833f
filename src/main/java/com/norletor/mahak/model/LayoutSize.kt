package com.norletor.mahak.model

/** A view's layout width and height in pixels (or MATCH_PARENT / WRAP_CONTENT). */
data class LayoutSize(
    val width: Int,
    val height: Int,
)
