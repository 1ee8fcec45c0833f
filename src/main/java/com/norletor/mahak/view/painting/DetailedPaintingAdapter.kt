/*
 * Binds each Metadata item, keyed by serverId, into an ItemPaintingDetailed row created with the
 * shared PaintingCallback; a holder whose ui is any other view is left unbound.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.Metadata

class DetailedPaintingAdapter(private val callback: PaintingCallback) :
    AnimatedDiffListAdapter<Metadata>(MetadataDiffCallback()) {

    override fun getItemId(item: Metadata): Long = item.serverId

    override fun bindItem(holder: AnimatedDiffViewHolder, metadata: Metadata?, position: Int) {
        (holder.ui as? ItemPaintingDetailed)?.apply {
            this.setPosition(position)
            this.setPainting(metadata)
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(ItemPaintingDetailed(context, callback))
    }
}
