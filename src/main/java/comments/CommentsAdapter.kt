package comments

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.comment.adapter.ItemCommentListener
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.ItemCommentUI

/**
 * The comment rows of a screen that keeps the list itself (written from ContentCommentsUI's
 * calls): one ItemCommentUI a row over the given list, rebound by the screen's notify calls.
 */
class CommentsAdapter(
    private val items: List<Comment>,
    private val listener: ItemCommentListener
) : RecyclerView.Adapter<CommentsAdapter.Holder>() {

    class Holder(val ui: ItemCommentUI) : RecyclerView.ViewHolder(ui.createView())

    private var user: UserData? = null

    /** The signed-in user: only a comment's author sees its publish state and edit action. */
    @SuppressLint("NotifyDataSetChanged")
    fun setUser(value: UserData?) {
        user = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemCommentUI(parent.context, listener))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.ui.setCurrentUser(user)
        holder.ui.setPosition(position)
        holder.ui.setComment(items[position])
    }
}
