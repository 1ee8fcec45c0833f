/*
 * Pages of Metadata come in through PagingDataAdapter, which uses Diff to decide which rows need
 * rebinding. onCreateViewHolder builds each row as a bare TextView in code, with no layout file,
 * and onBindViewHolder fills it from the item at that position. selectedVoiceId is fixed when the
 * adapter is built, so the bold row follows only the id it was given.
 */
package ui.imagebook

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.Metadata

/**
 * The voices of an image book, one row each (written from SheetImageBookVoiceSelector): the row of
 * the selected voice is bold, and tapping a row hands its voice to [callback].
 */
class VoiceListAdapter(
    private val selectedVoiceId: Long,
    private val callback: MetadataCallback,
) : PagingDataAdapter<Metadata, VoiceListAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * itemCount counts only the items PagingDataAdapter holds at the moment, so this is also true
     * before the first page arrives.
     */
    fun isEmpty(): Boolean = itemCount == 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Sizes are in dp and turned into px here: at density 2, the 56dp minimum height is 112px
        // and the 16dp side padding is 32px.
        val density = parent.resources.displayMetrics.density
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            minHeight = (56 * density).toInt()
            val padding = (16 * density).toInt()
            setPadding(padding, 0, padding, 0)
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getItem gives null for a placeholder that has not loaded yet, and then the row is left
        // as it was.
        val voice = getItem(position) ?: return
        holder.text.text = buildString {
            // The title comes first; without one the user's full name is used, or an empty string.
            append(voice.title ?: voice.user.getFullName().orEmpty())
            // For rate 4.5 and rateCount 12 this appends "  ★ 4.5 (12)"; with no rate nothing is
            // appended.
            voice.rate?.let { append("  ★ ").append(it).append(" (").append(voice.rateCount).append(')') }
        }
        // The typeface is set in both cases so that a recycled row does not keep another row's
        // bold.
        holder.text.setTypeface(null, if (voice.serverId == selectedVoiceId) Typeface.BOLD else Typeface.NORMAL)
        holder.text.setOnClickListener { callback.onMetadata(voice) }
    }

    private object Diff : DiffUtil.ItemCallback<Metadata>() {
        /**
         * Two items count as one voice only when both the server id and the client id match.
         */
        override fun areItemsTheSame(oldItem: Metadata, newItem: Metadata) =
            oldItem.serverId == newItem.serverId && oldItem.clientId == newItem.clientId

        /**
         * Only what the row shows is compared, so a change in any other field does not rebind the
         * row.
         */
        override fun areContentsTheSame(oldItem: Metadata, newItem: Metadata) =
            oldItem.title == newItem.title && oldItem.rate == newItem.rate && oldItem.rateCount == newItem.rateCount
    }
}
