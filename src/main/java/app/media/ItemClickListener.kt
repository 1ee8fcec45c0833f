package app.media

import android.view.View

/** Hears a tap on one row of a list: the row's view and its item. */
interface ItemClickListener<T> {
    fun handleItemClick(view: View, itemSuggestion: T)
}
