package quotes

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks.QuoteCallback
import com.norletor.mahak.model.Notation
import com.norletor.mahak.view.cafe.ItemQuoteUI

/**
 * The content screen's quotes in one row: an ItemQuoteUI card each, whose like and report buttons reach the callback.
 * The list is the section's own, refilled in place; a changed quote is rebound from it.
 */
class QuoteAdapter(private val context: Context, private val quotes: List<Notation>, private val callback: QuoteCallback) :
    RecyclerView.Adapter<QuoteAdapter.Holder>() {

    class Holder(val ui: ItemQuoteUI) : RecyclerView.ViewHolder(ui.createView())

    override fun getItemCount(): Int = quotes.size

    override fun getItemId(position: Int): Long = quotes[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Cards take most of the row's width, so the next one peeks in; a card is half as tall as it is wide.
        val width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
        return Holder(ItemQuoteUI(context, width, width / 2, callback))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.ui.setPosition(position)
        holder.ui.setNotation(quotes[position])
    }
}
