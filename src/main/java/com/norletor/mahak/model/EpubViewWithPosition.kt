/*
 * Pairs an EpubView with an integer position so both travel together.
 */
package com.norletor.mahak.model

import com.norletor.mahak.view.reader.epub.EpubView

data class EpubViewWithPosition(
    val epubView: EpubView,
    val position: Int
)
