/*
 * Shows page elements in an animated, diffed list as three row kinds: read-only server elements,
 * editable elements and dividers. getItemViewType picks a kind for each position, and
 * createItemViewHolder builds the matching row UI from it. bindItem then pushes the position and
 * element into either element row. The listener passed in is given to both element row kinds, so
 * their events reach the adapter's owner. Stable ids are the element's id.
 */
package pageelements

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.school.mng.element.ItemDividerUI
import com.norletor.mahak.view.school.mng.element.ItemMngElementUI
import com.norletor.mahak.view.school.mng.element.ItemMngServerElementUI
import app.data.AttrIds

class ElementAdapter(
    diffCallback: DiffUtil.ItemCallback<PageElement>,
    private val callback: PageElementListener
) : AnimatedDiffListAdapter<PageElement>(diffCallback) {

    companion object {}

    override fun getAnimationResId(): Int {
        return AttrIds.itemAnimation
    }

    override fun getItemId(item: PageElement): Long {
        return item.id
    }

    /**
     * Divider holders match neither branch, so nothing is bound to them.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, element: PageElement, i: Int) {
        when (val ui = holder.ui) {
            is ItemMngServerElementUI -> {
                ui.setIndex(i)
                ui.setElement(element)
            }
            is ItemMngElementUI -> {
                ui.setIndex(i)
                ui.setElement(element)
            }
        }
    }

    // 0: read-only server element, 1: editable element, 2: divider
    override fun getItemViewType(position: Int): Int {
        // getItem can return null, and a null item falls through the elvis to 1, an editable row.
        // The divider test comes first, so an element with viewType 12 becomes a divider even when
        // it is read-only.
        val viewType = getItem(position)?.let {
            when {
                it.viewType == 12 -> 2
                it.isReadOnly -> 0
                else -> null
            }
        } ?: 1
        return viewType
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // Any type other than 0 or 1 builds a divider, which gets no listener.
        return when (viewType) {
            0 -> AnimatedDiffViewHolder(ItemMngServerElementUI(context, callback))
            1 -> AnimatedDiffViewHolder(ItemMngElementUI(context, callback))
            else -> AnimatedDiffViewHolder(ItemDividerUI(context))
        }
    }
}
