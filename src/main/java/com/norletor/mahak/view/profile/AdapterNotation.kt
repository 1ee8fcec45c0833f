/*
 * Adapts a list of nullable Notation entries for a list view. Each null entry becomes a bordered
 * empty placeholder card, and each non-null entry becomes a NotationItemUI card. Both kinds use
 * the width and height passed to the adapter. Binding only reaches NotationItemUI, so placeholders
 * keep their fixed look.
 */
package com.norletor.mahak.view.profile

import app.ui.ColorRes
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter
import com.norletor.mahak.model.Notation
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import ui.ripple.roundDrawable
import android.content.Context
import android.view.View
import android.view.ViewGroup

class AdapterNotation(private val itemWidth: Int, private val itemHeight: Int, items: List<Notation>) :
    UiListAdapter<Notation?>(items){
    /**
     * All null entries report -1 as their stable id; other entries use their own id.
     */
    override fun getStableId(item: Notation?): Long = item?.id ?: -1L

    override fun bindItem(ui: BaseAnkoView, item: Notation?, position: Int) {
        if (ui is NotationItemUI) {
            ui.notation = item
        }
    }

    // Null entries are shown with the empty placeholder item.
    override fun getItemViewType(position: Int): Int {
        if (getItem(position) == null)
            return 0
        return 1
    }

    /**
     * View types 0 and 1 must match what getItemViewType returns; any other value throws.
     */
    override fun createViewHolder(context: Context, viewType: Int): NotationItemUIBasic {
        return when (viewType) {
            0 -> ItemEmptyUI(context, itemWidth, itemHeight)
            1 -> NotationItemUI(context, itemWidth, itemHeight)
            else -> throw(IllegalArgumentException("wrong view type"))
        }
    }

    companion object

    private class ItemEmptyUI(context: Context, itemWidth: Int, itemHeight: Int) : NotationItemUIBasic(context) {
        /**
         * The placeholder is built once at construction with the same size and 8dp margin as a
         * real card, so it takes the same space in the list.
         */
        private val rootView: View = context.frameLayout {
            background = roundDrawable {
                cornerRadius = dip(5f)
                fillColorRes = ColorRes.emptyItemBackground
                strokeWidth = dip(1f)
                strokeColorRes = ColorRes.itemBorder
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, itemHeight).apply {
                margin = dip(8)
            }
        }

        override fun createView(): View {
            return rootView
        }
    }
}
