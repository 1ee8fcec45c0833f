package app.select

import androidx.recyclerview.widget.DiffUtil
import com.norletor.mahak.model.SelectableItem

/** Rows of a select-page-contents tab are the same item by id and type, with the same contents by SelectableItem.isSame. */
internal class SelectableDiffCallback<T : SelectableItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.id == newItem.id && oldItem.itemType == newItem.itemType

    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem.isSame(newItem)
}
