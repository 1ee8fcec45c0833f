/*
 * Function object forwarding a selected metadata item and its position to the callback's
 * onMetadataSelected.
 */
package com.norletor.mahak.view.content

import com.norletor.mahak.model.Metadata

class ClickPaintingRef(private val callback: ContentCallback): (Metadata, Int) -> Unit {
    override fun invoke(metadata: Metadata, position: Int) {
        callback.onMetadataSelected(metadata, position)
    }
}
