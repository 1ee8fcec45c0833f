package adapters

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BasicLoadStateAdapter
import app.ui.base.AnimatedDiffListAdapter
import callbacks.QuoteCallback
import com.norletor.mahak.model.Notation
import com.norletor.mahak.view.cafe.ItemQuoteUI
import org.jetbrains.anko.dip

/**
 * The cafe's paged quotes, one full-width ItemQuoteUI card a row: its like button likes the quote
 * and its report button opens the quote's sheet.
 */
class CafeAdapter(private val listener: NotationListener) :
    AnimatedDiffListAdapter<Notation>(DIFF) {

    private val cardCallback = object : QuoteCallback {
        override fun onLikeClick(notation: Notation, position: Int) = listener.onLikeClick(notation, position)
        override fun onReportClick(notation: Notation) = listener.onQuoteClick(notation)
    }

    private var footer: BasicLoadStateAdapter? = null

    /** Shows the footer (loading, or retry on error) below the cards while more pages load. */
    fun setLoadingItemFactory(footer: BasicLoadStateAdapter) {
        this.footer = footer
        addLoadStateListener { footer.loadState = it.append }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val footer = footer ?: return
        recyclerView.post {
            if (recyclerView.adapter === this) recyclerView.adapter = ConcatAdapter(this, footer)
        }
    }

    override fun getItemId(item: Notation): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        // Cards span the list less 8dp a side; the quote card is half as tall as it is wide.
        val width = context.resources.displayMetrics.widthPixels - context.dip(16)
        return AnimatedDiffViewHolder(ItemQuoteUI(context, width, width / 2, cardCallback))
    }

    override fun bindItem(holder: AnimatedDiffViewHolder, item: Notation?, position: Int) {
        val ui = holder.ui as? ItemQuoteUI ?: return
        ui.setPosition(position)
        ui.setNotation(item)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Notation>() {
            override fun areItemsTheSame(oldItem: Notation, newItem: Notation) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Notation, newItem: Notation) = oldItem == newItem
        }
    }
}
