/*
 * Shows a list of ElementItem rows in which position 0 always uses a title view and every other
 * row uses a server or plain item view, picked by showTitle. createItemViewHolder builds the UI
 * for each view type, and bindItem sends the position and item to that UI.
 */
package app.element.callback

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import com.norletor.mahak.model.ElementItem
import com.norletor.mahak.view.page.mng.element.ItemElementItemTitleUI
import com.norletor.mahak.view.page.mng.element.ItemElementItemUI
import com.norletor.mahak.view.page.mng.element.ItemElementServerItemUI

class ElementItemAdapter(
    private val showTitle: Boolean,
    private val callback: ElementActionListener,
    diffCallback: DiffUtil.ItemCallback<ElementItem>
) : AnimatedDiffListAdapter<ElementItem>(diffCallback) {

    /**
     * Stable ids come from the item's own id, so id 7 gives 7L.
     */
    override fun getItemId(item: ElementItem): Long {
        return getElementId(item)
    }

    fun getElementId(item: ElementItem): Long {
        return item.id.toLong()
    }

    /**
     * The cast holds because createItemViewHolder only ever returns AnimatedDiffViewHolder.
     */
    override fun bindItem(viewHolder: UiViewHolder, item: ElementItem, position: Int) {
        bindElementHolder(
            viewHolder as AnimatedDiffViewHolder,
            item,
            position
        )
    }

    fun bindElementHolder(
        viewHolder: AnimatedDiffViewHolder,
        item: ElementItem,
        position: Int
    ) {
        // The title UI matches neither check, so binding leaves it as it is. Data rows get their
        // adapter position, which starts at 1.
        val ui = viewHolder.getUi()
        if (ui is ItemElementServerItemUI) {
            ui.setItemIndex(position)
            ui.setItem(item)
            return
        }
        if (ui is ItemElementItemUI) {
            ui.setItemIndex(position)
            ui.setItem(item)
            return
        }
    }

    // The first row is the title; the rest depend on whether the server layout is shown.
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return 0
        // For example, showTitle true gives type 1, the server UI.
        return if (showTitle) {
            1
        } else {
            2
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // Any type outside 0 to 2 throws.
        return when (viewType) {
            0 -> AnimatedDiffViewHolder(ItemElementItemTitleUI(context, showTitle))
            1 -> AnimatedDiffViewHolder(ItemElementServerItemUI(context, callback))
            2 -> AnimatedDiffViewHolder(ItemElementItemUI(context, callback))
            else -> throw IllegalArgumentException("wrong view type for element item")
        }
    }

}
