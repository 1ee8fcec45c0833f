package app.select

import com.norletor.mahak.model.SelectableItem
import selection.SelectionCallback

/**
 * The select-page-contents screen's callbacks (written from its callers): its toolbar tabs and
 * buttons (ActivitySelectPageContentsUI) tell the activity; a tab's rows (ItemSelectableUI through
 * SelectableAdapter) tell the tab fragment which item was selected or unselected.
 */
interface SelectContentsCallback<T : SelectableItem> : SelectionCallback {
    fun onItemSelected(content: T) {}

    fun onActionSelected(type: Int) {}

    fun close() {}

    fun confirmSelection() {}

    @Suppress("UNCHECKED_CAST")
    override fun onSelectionChanged(item: SelectableItem) = onItemSelected(item as T)
}
