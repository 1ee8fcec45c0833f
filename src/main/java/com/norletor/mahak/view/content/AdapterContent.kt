/*
 * Adapts a list of nullable Content: a null entry is drawn as an empty rounded placeholder square
 * (view type 0), and a present entry as an ItemContentUI (view type 1) that gets its position and
 * content on bind. Both kinds share one square size, derived from the screen width when the first
 * view is created.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter
import com.norletor.mahak.model.Content
import app.ui.ColorRes
import extensions.ViewEventListener
import extensions.getColorFromView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import ui.ripple.RoundedDrawable
import ripple.roundDrawable

class AdapterContent(items: MutableList<Content?>, private val callback: ViewEventListener) : UiListAdapter<Content?>(items) {
    /**
     * Zero means not computed yet; it is set once in createViewHolder and reused for every later
     * holder.
     */
    private var itemWidth = 0

    override fun bindItem(holder: BaseAnkoView, item: Content?, position: Int) {
        bindItem((holder as ItemContentUIBasic), item, position)
    }

    override fun getStableId(item: Content?): Long {
        return getContentId(item)
    }

    protected fun getContentId(content: Content?): Long {
        // A null item maps to -1, so every placeholder reports the same stable id.
        return content?.id ?: -1L
    }

    override fun createViewHolder(context: Context, viewType: Int): ItemContentUIBasic {
        if (itemWidth == 0) {
            val displayMetrics = context.resources.displayMetrics
            // Fits about 2.9 items across after 32dp of padding; for example, 1080 pixels at
            // density 3 gives (1080 - 96) / 2.9 = 339 pixels.
            itemWidth = ((displayMetrics.widthPixels - context.dip(32)) / 2.9f).toInt()
        }
        return when (viewType) {
            0 -> ItemContentEmptyUI(context, itemWidth)
            1 -> ItemContentUI(context, itemWidth, callback)
            else -> throw IllegalArgumentException("wrong view type for content item ui")
        }
    }

    fun bindItem(ui: ItemContentUIBasic, content: Content?, position: Int) {
        // Placeholder views are left as built, since they show no data.
        if (ui is ItemContentUI) {
            ui.setPosition(position)
            ui.setContent(content)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) == null) 0 else 1
    }

    private class ItemContentEmptyUI(context: Context, picSize: Int) : ItemContentUIBasic(context) {
        /**
         * Built once with the holder: a picSize square with a 4dp margin and a rounded, stroked
         * background; createView returns this same view.
         */
        private val rootView: View = with(context) {
            frameLayout {
                background = roundDrawable(this) {
                    styleBackground(this@frameLayout)
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(picSize, picSize).apply {
                    margin = dip(4)
                }
            }
        }

        private fun RoundedDrawable.styleBackground(view: FrameLayout) = with(view) {
            cornerRadius = dip(8f)
            fillColorRes = ColorRes.colorSurface
            strokeWidth = 1f
            strokeColor = getColorFromView(this, ColorRes.colorSurfaceVariant)
        }

        override fun createView(): View {
            return rootView
        }

    }

    companion object
}
