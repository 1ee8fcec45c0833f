package app.search

import androidx.recyclerview.widget.DiffUtil
import com.norletor.mahak.model.Search

/** Search hits are the same row when their ids match, and unchanged when all their fields match. */
class SearchDiffCallback : DiffUtil.ItemCallback<Search>() {
    override fun areItemsTheSame(oldItem: Search, newItem: Search): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Search, newItem: Search): Boolean = oldItem == newItem
}
