/*
 * Shows Category items in a list whose cells are ItemCategoryUI views, all wired to the one click
 * listener given to the constructor. DiffUtil compares items by id for identity and by equals for
 * content, so an item that keeps its id but changes a field is rebound in place instead of being
 * treated as removed and re-added.
 */
package app.category

import app.ui.base.AnimatedDiffListAdapter
import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.norletor.mahak.model.Category
import com.norletor.mahak.view.category.ItemCategoryUI
import extensions.ViewEventListener
import app.data.AttrIds

class CategoryAdapter(private val callback: ViewEventListener) :
    AnimatedDiffListAdapter<Category>(DIFF_CALLBACK) {
    /**
     * The list's layout animation is taken from AttrIds.layoutAnimation.
     */
    override fun getAnimationResId(): Int = AttrIds.layoutAnimation

    override fun getItemId(item: Category): Long = item.id
    override fun bindItem(holder: AnimatedDiffListAdapter.AnimatedDiffViewHolder, item: Category?, position: Int) {
        bindCategory(holder, item, position)
    }

    /**
     * The category may be null and is passed on to setCategory unchanged; position is stored on
     * the cell so the callback can report it.
     */
    fun bindCategory(holder: AnimatedDiffListAdapter.AnimatedDiffViewHolder, category: Category?, position: Int) {
        val ui = holder.ui
        // A holder whose ui is not an ItemCategoryUI is left unbound.
        if (ui is ItemCategoryUI) {
            with(ui) {
                this.position = position
                setCategory(category)
                // Every row shares the adapter's one callback.
                clickListener = callback
            }
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffListAdapter.AnimatedDiffViewHolder {
        return AnimatedDiffListAdapter.AnimatedDiffViewHolder(ItemCategoryUI(context))
    }

    private class CategoryDiffCallback : DiffUtil.ItemCallback<Category>() {
        override fun areItemsTheSame(
            oldItem: Category,
            newItem: Category
        ): Boolean = isSameId(oldItem, newItem)

        /**
         * Two categories are the same item only when their ids match.
         */
        fun isSameId(oldItem: Category, newItem: Category): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(
            oldItem: Category,
            newItem: Category
        ): Boolean = isSameContent(oldItem, newItem)

        /**
         * Uses Category's equals, so any field difference rebinds the row.
         */
        fun isSameContent(oldItem: Category, newItem: Category): Boolean = oldItem == newItem

    }

    companion object {
        /**
         * One callback instance serves the adapter class; it keeps no state, so sharing it is
         * harmless.
         */
        private val DIFF_CALLBACK = CategoryDiffCallback()
    }

}
