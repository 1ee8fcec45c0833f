/*
 * Feeds Search items to an animated diff list, keying rows by item id and building each row as a
 * SearchItemUI that shares one ViewBinder.
 */
package app.search

import android.content.Context
import app.media.ViewBinder
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import com.norletor.mahak.model.Search
import com.norletor.mahak.view.search.SearchItemUI

class SearchAdapter(private val itemCallback: ViewBinder) : AnimatedDiffListAdapter<Search>(SearchDiffCallback()) {

    override fun getItemId(item: Search): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(SearchItemUI(context, itemCallback))
    }

    override fun bindItem(holder: AnimatedDiffViewHolder, item: Search?, position: Int) {
        holder.ui.let {
            // Holders whose ui is not a SearchItemUI are left unbound; a null item is assigned as
            // is.
            if (it is SearchItemUI) {
                it.search = item
            }
        }
    }
}
