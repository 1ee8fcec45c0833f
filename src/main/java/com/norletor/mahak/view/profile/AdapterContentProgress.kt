/*
 * Feeds a horizontal list of read-progress cards. Each null entry is drawn as a grey placeholder
 * card, and each real entry as a ContentProgressItemUI sized by the width and height passed in.
 * getItemViewType picks the view type from nullness, createViewHolder builds the matching UI, and
 * bindItem fills only real items.
 */
package com.norletor.mahak.view.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup

import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter

import com.norletor.mahak.model.ContentReadProgress

import design.R as DesignR

import drawable.roundDrawable

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

internal class AdapterContentProgress(
    private val itemWidth: Int, private val itemHeight: Int,
    items: List<ContentReadProgress>
) : UiListAdapter<ContentReadProgress?>(items) {

    /**
     * Every placeholder gets id −1, so several null entries share one stable id.
     */
    override fun getStableId(item: ContentReadProgress?): Long = item?.id ?: -1L

    /**
     * Receives only the two types getItemViewType returns; any other value throws.
     */
    override fun createViewHolder(context: Context, viewType: Int): ContentProgressItemUIBasic {
        return when (viewType) {
            VIEW_TYPE_EMPTY -> ItemEmptyUI(context, itemWidth, itemHeight)
            VIEW_TYPE_ITEM -> ContentProgressItemUI(context, itemWidth, itemHeight)
            else -> throw IllegalArgumentException("wrong view type")
        }
    }

    /**
     * Placeholder views carry no data, so only the item UI is bound.
     */
    override fun bindItem(ui: BaseAnkoView, item: ContentReadProgress?, position: Int) {
        when (ui) {
            is ContentProgressItemUI -> ui.content = item
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            null -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_ITEM
        }
    }

    // region //// ItemEmptyUI ////

    private class ItemEmptyUI(context: Context, imageWidth: Int, imageHeight: Int) : ContentProgressItemUIBasic(context) {

        /**
         * Two rounded grey blocks in a column as wide as a real card with an 8dp margin: one of
         * image height, then a thin bar from its 4dp padding.
         */
        private val itemView: View = context.verticalLayout {
            imageView {
                background = roundDrawable {
                    cornerRadius = dip(5.0f)
                    fillColorRes = DesignR.color.placeholder
                }
            }.lparams(width = matchParent, height = imageHeight)

            imageView {
                background = roundDrawable {
                    cornerRadius = dip(5.0f)
                    fillColorRes = DesignR.color.placeholder
                }
                topPadding = dip(4)
            }.lparams(width = matchParent, height = wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(imageWidth, wrapContent).apply {
                margin = dip(8)
            }
        }

        override fun createView(): View {
            return itemView
        }
    }

    // endregion

    companion object {
        private const val VIEW_TYPE_EMPTY = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
