package adapters

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A paged adapter whose screens read its items back by position (written from its callers: the
 * gallery pager's UIs).
 */
abstract class ContentAdapter<T : Any>(diff: DiffUtil.ItemCallback<T>) :
    PagingDataAdapter<T, RecyclerView.ViewHolder>(diff) {

    /** Null outside the loaded range or for a placeholder; reading does not trigger a load. */
    fun getItemAt(position: Int): T? = if (position in 0 until itemCount) peek(position) else null

    val isEmpty: Boolean get() = itemCount == 0
}
