package downloads

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.AnimatedDiffListAdapter.AnimatedDiffViewHolder
import com.norletor.mahak.model.SelectableContent
import com.norletor.mahak.view.downloaded.ItemDownloadedGridUI

/**
 * The downloaded contents grid: one ItemDownloadedGridUI cell per content, its picture
 * [imageSize] px square; taps and selection go to [callback].
 */
class DownloadedAdapter(private val imageSize: Int, private val callback: DownloadedCallback) :
    AnimatedDiffListAdapter<SelectableContent>(DIFF_CALLBACK) {

    override fun getItemId(item: SelectableContent): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(ItemDownloadedGridUI(context, imageSize, callback))

    override fun bindItem(holder: AnimatedDiffViewHolder, item: SelectableContent?, position: Int) {
        (holder.ui as ItemDownloadedGridUI).selectedContent = item
    }

    private companion object {
        /** Same id: same cell; equal contents (selection included): nothing to rebind. */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectableContent>() {
            override fun areItemsTheSame(oldItem: SelectableContent, newItem: SelectableContent) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SelectableContent, newItem: SelectableContent) = oldItem == newItem
        }
    }
}
