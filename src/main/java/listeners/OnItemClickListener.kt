package listeners

import android.view.View

/** Hears a tap on the item at a position of a list. */
interface OnItemClickListener<T> {
    fun onItemClick(view: View, item: T, position: Int)
}
