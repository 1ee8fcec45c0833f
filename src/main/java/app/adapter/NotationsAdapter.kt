/*
 * Shows notations in a diffing list adapter, one ItemNotationUI per row. A single callback object,
 * shared by all rows, turns row events into listener calls: a notation click becomes a like
 * together with its row position, and the options event opens the comments.
 */
package app.adapter

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.model.Notation
import com.norletor.mahak.view.cafe.ItemNotationUI
import listeners.NotationCallback

/**
 * Paged notations, one ItemNotationUI a row: its like icon likes the notation and its comment count
 * opens the comments.
 */
class NotationsAdapter(private val listener: NotationActionListener) :
    AnimatedDiffListAdapter<Notation>(DIFF) {

    /**
     * One instance serves every row, so each row must report its own notation and position.
     * bindItem gives the row its position.
     */
    private val rowCallback = object : NotationCallback {
        override fun onNotationClicked(notation: Notation, position: Int) = listener.onLikeItem(notation, position)
        override fun onNotationOptions(notation: Notation) = listener.onCommentClick(notation)
    }

    override fun getItemId(item: Notation): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(ItemNotationUI(context, rowCallback))

    override fun bindItem(holder: AnimatedDiffViewHolder, item: Notation?, position: Int) {
        // If the holder's view is not an ItemNotationUI, the row is left untouched. A null item is
        // still passed on to setNotation.
        val ui = holder.ui as? ItemNotationUI ?: return
        ui.setPosition(position)
        ui.setNotation(item)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Notation>() {
            // Rows are matched by id. A matched row is rebound only when Notation's equals reports
            // a change.
            override fun areItemsTheSame(oldItem: Notation, newItem: Notation) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Notation, newItem: Notation) = oldItem == newItem
        }
    }
}
