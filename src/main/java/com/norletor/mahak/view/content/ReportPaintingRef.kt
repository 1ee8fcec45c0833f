/*
 * Function object passing the metadata it receives to the callback's reportPainting.
 */
package com.norletor.mahak.view.content

import com.norletor.mahak.model.Metadata

class ReportPaintingRef(private val callback: ContentCallback) : (Metadata) -> Unit{
    override fun invoke(metadata: Metadata) {
        callback.reportPainting(metadata)
    }
}
