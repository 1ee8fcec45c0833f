package app.comment.adapter

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.BasicLoadStateAdapter
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.ItemCommentUI

/**
 * Paged list of comments, one ItemCommentUI a row. Rows are rebound in place when a comment
 * changes (notifyItemChanged with the comment as payload).
 */
class CommentAdapter(private val listener: ItemCommentListener) :
    AnimatedDiffListAdapter<Comment>(DIFF) {

    private var userData: UserData? = null
    private var footer: BasicLoadStateAdapter? = null

    /** The signed-in user: only the author of a comment sees its publish state and edit action. */
    fun setUserData(data: UserData?) {
        userData = data
        notifyItemRangeChanged(0, itemCount)
    }

    /** Shows the footer (loading, or retry on error) below the list while more pages load. */
    fun setLoadingItemFactory(footer: BasicLoadStateAdapter) {
        this.footer = footer
        addLoadStateListener { footer.loadState = it.append }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val footer = footer ?: return
        // The footer is shown after the rows; the list is re-set once as a concatenation.
        recyclerView.post {
            if (recyclerView.adapter === this) recyclerView.adapter = ConcatAdapter(this, footer)
        }
    }

    override fun getItemId(item: Comment): Long = item.id

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder =
        AnimatedDiffViewHolder(ItemCommentUI(context, listener))

    override fun bindItem(holder: AnimatedDiffViewHolder, item: Comment?, position: Int) {
        val ui = holder.ui as? ItemCommentUI ?: return
        ui.setCurrentUser(userData)
        ui.setPosition(position)
        ui.setComment(item)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Comment>() {
            override fun areItemsTheSame(oldItem: Comment, newItem: Comment) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Comment, newItem: Comment) = oldItem == newItem
        }
    }
}
