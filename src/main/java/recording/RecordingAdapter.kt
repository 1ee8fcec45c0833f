/*
 * Shows one item per entry of pages and then a single save item at position pages.size. Metadata
 * passed to updateMetadata is kept in a field and rebound into the save item; its save and cancel
 * actions go to callback.uploadRecordings or to a back press on the host context.
 */
package recording

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.PublishCallback
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.recording.ItemRecordingPageUI
import com.norletor.mahak.view.recording.ItemRecordingPublishUI
import extensions.invokeBackPressed

/**
 * The recording pager's items (written from FragmentRecordingPageUI): one recording item per
 * page, then the save item, which stores the recordings (or leaves) and follows the voice metadata.
 */
class RecordingAdapter(
    private val pages: List<ImageBook.Page>,
    private val contentId: Long,
    private val callback: RecordingCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until updateMetadata runs, so the save item is first bound with null.
     */
    private var metadata: Metadata? = null

    private class PageHolder(val ui: ItemRecordingPageUI) : RecyclerView.ViewHolder(ui.createView())
    private class PublishHolder(val ui: ItemRecordingPublishUI) : RecyclerView.ViewHolder(ui.createView())

    /**
     * With no pages there is no save item either; 3 pages give 4 items.
     */
    override fun getItemCount(): Int = if (pages.isEmpty()) 0 else pages.size + 1

    /**
     * Only position pages.size is past the pages, e.g. position 3 of 3 pages is the save item.
     */
    override fun getItemViewType(position: Int): Int = if (position < pages.size) TYPE_PAGE else TYPE_PUBLISH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_PAGE) {
            PageHolder(ItemRecordingPageUI(parent.context, contentId, callback))
        } else {
            PublishHolder(ItemRecordingPublishUI(parent.context, object : PublishCallback {
                override fun onSave() = callback.uploadRecordings()
                override fun onCancel() { parent.context.invokeBackPressed() }
            }))
        }
        // Every item is sized to fill its parent in both directions.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PageHolder -> {
                // pages is indexed by the adapter position directly, which holds because the save
                // item comes after all pages.
                holder.ui.pageIndex = position
                holder.ui.page = pages[position]
            }
            is PublishHolder -> holder.ui.setMetadata(metadata)
        }
    }

    /** Rebinds one page, e.g. after its recording was saved or deleted. */
    fun setPage(page: Int) = notifyItemChanged(page)

    /**
     * Rebinds every item, including the save item.
     */
    fun refresh() = notifyDataSetChanged()

    fun updateMetadata(metadata: Metadata) {
        this.metadata = metadata
        // Only the save item is rebound; with no pages it does not exist, so the metadata is just
        // stored.
        if (pages.isNotEmpty()) notifyItemChanged(pages.size)
    }

    private companion object {
        const val TYPE_PAGE = 0
        const val TYPE_PUBLISH = 1
    }
}
