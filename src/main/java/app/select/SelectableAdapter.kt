/*
 * Shows SelectableItem rows as ItemSelectableUI views, diffing them with SelectableDiffCallback
 * and taking each row's id from the item's own id.
 */
package app.select

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.SelectableItem
import com.norletor.mahak.view.page.rel.ItemSelectableUI

internal class SelectableAdapter<T : SelectableItem>(
        private val callback: SelectContentsCallback<T>
) : AnimatedDiffListAdapter<T>(SelectableDiffCallback<T>()) {

    override fun getItemId(item: T): Long = item.id

    override fun bindItem(holder: AnimatedDiffViewHolder, item: T, position: Int) {
        (holder.ui as ItemSelectableUI<T>).apply {
            this.position = position
            selectedItem = item
        }
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // Each row gets the shared callback, so taps reach the fragment.
        return AnimatedDiffViewHolder(ItemSelectableUI<T>(context, callback))
    }


}
