package selection

import com.norletor.mahak.model.SelectableItem

/** Told by a selectable row (ItemSelectableUI) each time its item is selected or unselected. */
interface SelectionCallback {
    fun onSelectionChanged(item: SelectableItem)
}
