/*
 * Adapts a Metadata list, keyed by serverId, to either small grid cells or big items. The kind is
 * chosen by one adapter-wide viewType, not per item. getItemViewType returns the same value for
 * every position. setViewType does not notify, so the caller must refresh the list for the new
 * layout to take effect.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.PaintingData
import org.jetbrains.anko.dip

class PaintingListAdapter(
    private val itemHeight: Int,
    private val callback: PaintingCallback,
    private val isMyPainting: Boolean
) : AnimatedDiffListAdapter<Metadata>(MetadataDiffCallback()) {

    private var userData: UserData? = null
    private var itemWidth = 0
    private var viewType = PaintingData.ViewType.SMALL

    override fun getItemId(item: Metadata): Long = item.serverId

    override fun bindItem(holder: AnimatedDiffViewHolder, metadata: Metadata?, position: Int) {
        if (holder.ui is ItemPaintingSmall) {
            (holder.ui as ItemPaintingSmall).apply {
                setMetadata(metadata)
                setPosition(position)
            }
        } else if (holder.ui is ItemPaintingBig) {
            (holder.ui as ItemPaintingBig).apply {
                this.setPainting(metadata)
                this.setPosition(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType.value
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // itemWidth is computed once from the first context and reused. For example, a 1080 px
        // screen at density 3 gives dip(24)=72 and (1080-72)/3=336 px. Small cells receive this
        // width as their height, so their picture frame is square.
        if (itemWidth == 0) {
            // Three items per row
            val screenWidth = context.resources.displayMetrics.widthPixels
            val padding = context.dip(24)
            itemWidth = (screenWidth - padding) / 3
        }
        if (viewType == PaintingData.ViewType.SMALL.value) {
            return AnimatedDiffViewHolder(ItemPaintingSmall(context, itemWidth, callback, isMyPainting))
        }
        return AnimatedDiffViewHolder(ItemPaintingBig(context, itemHeight, callback))
    }

    fun setViewType(value: PaintingData.ViewType) {
        viewType = value
    }

    fun setUserData(value: UserData?) {
        this.userData = value
        // notifyDataSetChanged rebinds every visible row after the user data changes.
        notifyDataSetChanged()
    }
}
