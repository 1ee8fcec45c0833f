package callbacks

import android.view.View
import com.norletor.mahak.model.SelectableContent

/**
 * A screen listing selectable contents (downloads, settings' stored contents). Screens and rows name
 * each action differently, so each name forwards to the others of its action; a screen overrides
 * one name of each.
 */
interface DownloadedCallback {
    /** How many contents are selected. */
    fun getContentCount(): Int
    fun getSelectedCount(): Int = getContentCount()
    fun selectedCount(): Int = getContentCount()

    /** Selects or deselects one content. */
    fun toggleContent(content: SelectableContent): Unit = onDeselect(content)
    fun onDeselect(content: SelectableContent): Unit = toggleContent(content)
    fun onSelectionChanged(content: SelectableContent) = toggleContent(content)
    fun toggle(content: SelectableContent) = toggleContent(content)

    /** A content was tapped while nothing is selected: open it. */
    fun onContentClicked(contentView: View, content: SelectableContent): Unit = onSelect(contentView, content)
    fun onSelect(view: View, content: SelectableContent): Unit = onContentClicked(view, content)
    fun onContentClick(view: View, content: SelectableContent) = onContentClicked(view, content)
    fun pick(view: View, content: SelectableContent) = onContentClicked(view, content)

    fun selectAll(): Unit = onSelectAll()
    fun onSelectAll(): Unit = selectAll()
    fun onSelectAllClick() = selectAll()

    fun deselectAll()
    fun onDeselectAllClick() = deselectAll()

    /** Asks to delete the selected contents. */
    fun showDeleteDialog(): Unit = onDelete()
    fun onDelete(): Unit = showDeleteDialog()
    fun onDeleteClick() = showDeleteDialog()
    fun deleteSelected() = showDeleteDialog()
}
