/*
 * Pairs a page item's layout size with its picture's size.
 */
package com.norletor.mahak.model

data class PageItemSize(
    val itemSize: LayoutSize,
    val picSize: LayoutSize,
)
