/*
 * Feeds selectable contents to the animated paged grid. The fixed picture height and the callback
 * are handed to each cell once, when it is built. Binding only assigns the content, so tap and
 * selection handling stay inside the cell view.
 */
package adapters

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import callbacks.DownloadedCallback
import com.norletor.mahak.model.SelectableContent
import com.norletor.mahak.view.other.settings.ItemSelectableContentGridUI

/**
 * The settings screen's grid of stored contents (written from ActivitySettings' calls): one
 * ItemSelectableContentGridUI cell per content, its picture [imageHeight] px high; taps and
 * selection go to [callback].
 */
class ContentPagingAdapter(private val imageHeight: Int, private val callback: DownloadedCallback) :
    AnimatedDiffListAdapter<SelectableContent>(DIFF_CALLBACK) {

    override fun getItemId(item: SelectableContent): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(ItemSelectableContentGridUI(context, imageHeight, callback))

    /**
     * This cast is unchecked, unlike the safe casts elsewhere. Every holder here comes from
     * createItemViewHolder, so it always holds a grid cell.
     */
    override fun bindItem(holder: AnimatedDiffViewHolder, item: SelectableContent?, position: Int) {
        (holder.ui as ItemSelectableContentGridUI).content = item
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectableContent>() {
            // Cells match by id, and equality of the whole content decides a rebind, so a changed
            // content with the same id is redrawn in place.
            override fun areItemsTheSame(oldItem: SelectableContent, newItem: SelectableContent) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SelectableContent, newItem: SelectableContent) = oldItem == newItem
        }
    }
}
