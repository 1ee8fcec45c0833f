/*
 * Turns a list of PaintingData into four kinds of rows. Position 0 is a header with user data and
 * a set of paintings, and position 1 is a title row. Every later position is a small or big
 * painting cell, chosen by the current view type. The view type and user data are kept as adapter
 * state and read when rows are typed and bound. setViewType does not notify, so rows already shown
 * keep their old cell kind until the list is rebound.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.model.PaintingData.ViewType
import org.jetbrains.anko.dip

/**
 * columnCount reaches only the big cells, while callback is shared by all four cell kinds.
 */
class PaintingPageAdapter(
    private val columnCount: Int,
    private val callback: PaintingCallback
) : AnimatedDiffListAdapter<PaintingData>(PaintingDiffCallback()) {

    /**
     * Stays null until setUserData runs, so the header can be bound with null user data.
     */
    private var userData: UserData? = null
    /**
     * 0 means not yet measured; it is filled on the first holder creation and then reused.
     */
    private var itemWidth: Int = 0
    private var viewType: ViewType = ViewType.SMALL

    /**
     * In SMALL mode, positions 0, 1, 2 and 3 give types 0, 1, 2 and 2; in BIG mode they give 0, 1,
     * 3 and 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0-> 0
            1-> 1
            else -> {
                if (viewType == ViewType.SMALL) 2
                else 3
            }
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // three small items per row, minus the horizontal spacing
        if (itemWidth == 0) {
            // For example, a 1080 px wide screen with dip(24) = 72 px gives (1080 - 72) / 3 = 336
            // px per cell.
            itemWidth = (context.resources.displayMetrics.widthPixels - context.dip(24)) / 3
        }
        return when (viewType) {
            0 -> {
                val header = ItemPaintingHeader(context, callback)
                AnimatedDiffViewHolder(header)
            }
            1-> {
                val header = ItemPaintingTitle(context,callback)
                AnimatedDiffViewHolder(header)
            }
            2-> {
                val header = ItemPaintingSmall(context, itemWidth, callback)
                AnimatedDiffViewHolder(header)
            }
            else -> {
                AnimatedDiffViewHolder(ItemPaintingBig(context, columnCount, callback))
            }
        }
    }

    /**
     * item may be null, and its painting data is passed on unchecked to the cell.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, item: PaintingData?, position: Int) {
        val ui = holder.ui
        if (ui is ItemPaintingHeader) {
            ui.setUser(userData)
            ui.setPaintings(item?.paintings)
        }else if (ui is ItemPaintingTitle) {
            ui.setViewType(viewType)
        } else if (ui is ItemPaintingSmall) {
            ui.setMetadata(item?.painting)
            // Subtracting the header and title rows gives the index among the paintings, so
            // position 5 becomes 3.
            ui.setPosition(position-2)
        } else if (ui is ItemPaintingBig) {
            ui.setPainting(item?.painting)
            // Big cells receive the raw adapter position, not the offset one.
            ui.setPosition(position)
        }
    }

    override fun getItemId(item: PaintingData): Long {
        return item.id
    }

    fun setViewType(value: ViewType) {
        viewType = value
    }

    /**
     * notifyDataSetChanged rebinds every row, so the header picks up the new user.
     */
    fun setUserData(userData: UserData?) {
        this.userData = userData
        notifyDataSetChanged()
    }


    companion object {
        const val SPAN_COUNT = 8
    }

}
