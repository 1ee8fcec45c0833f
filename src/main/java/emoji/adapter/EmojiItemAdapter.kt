/*
 * Shows emoji items in a RecyclerView: submitItems swaps in a new list and margin, and DiffUtil
 * turns the difference into item updates. Binding fills each row with the emoji text, a start
 * margin and a coloured label, and clicks send the item's emoji to the optional listener.
 */
package emoji.adapter

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vanniktech.emoji.EmojiTheming
import emoji.R
import emoji.model.EmojiItem

class EmojiItemAdapter(
    private val theming: EmojiTheming,
    private val clickListener: ItemClickListener?,
) : RecyclerView.Adapter<EmojiViewHolder>() {
    private var items: List<EmojiItem> = emptyList()
    /**
     * When this is null, binding falls back to the emoji_margin dimension resource.
     */
    private var startMarginPx: Int? = null

    init {
        setHasStableIds(true)
    }

    fun submitItems(items: List<EmojiItem>, startMarginPx: Int?) {
        // The old list is copied before this.items is replaced, so the diff compares the previous
        // contents against the new ones.
        val oldItems = ArrayList(this.items)
        val newItems = items

        // The new list and margin are stored before dispatchUpdatesTo runs, so rebinds it triggers
        // read the new data.
        this.items = newItems
        this.startMarginPx = startMarginPx

        DiffUtil.calculateDiff(EmojiDiffCallback(oldItems, newItems, EmojiItem::hashCode)).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    /**
     * The id comes from the emoji's hashCode, so it follows the emoji rather than its position in
     * the list.
     */
    override fun getItemId(position: Int) = items[position].emoji.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EmojiViewHolder(parent)

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val context = holder.containerView.context
        val item = items[position]

        holder.containerView.setTextColor(theming.textColor)
        holder.containerView.text = item.emoji.a()
        val params = holder.containerView.layoutParams as LinearLayout.LayoutParams
        params.marginStart = startMarginPx ?: context.resources.getDimensionPixelSize(R.dimen.emoji_margin)
        holder.textView.text = SpannableString(item.label).apply {
            setSpan(ForegroundColorSpan(theming.textSecondaryColor), 0, length, 0)
            // The first span colours the whole label and this one draws over part of it. setSpan
            // treats its end as exclusive, so one is added to l(): if k() is 2 and l() is 4,
            // characters 2 to 4 get secondaryColor.
            setSpan(ForegroundColorSpan(theming.secondaryColor), item.highlightRange.k(), item.highlightRange.l() + 1, 0)
        }
        // The listener is set again on every bind so a recycled holder reports the item it now
        // shows.
        holder.itemView.setOnClickListener { view -> onItemClicked(item, view) }
    }

    private fun onItemClicked(item: EmojiItem, view: View) {
        // With no listener, the click is ignored.
        clickListener?.onItemClick(item.emoji)
    }
}
