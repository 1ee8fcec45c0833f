/*
 * Function object that calls goToActivityPaintings on the callback when invoked.
 */
package com.norletor.mahak.view.content

class GoToPaintingsRef(private val callback: ContentCallback): () -> Unit {
    override fun invoke() {
        callback.goToActivityPaintings()
    }
}
