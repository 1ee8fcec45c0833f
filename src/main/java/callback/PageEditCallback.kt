package callback

/** The page editor's buttons: edit or delete the page, or add a new one. */
interface PageEditCallback {
    fun onEdit()
    fun onDelete()
    fun onAddPage()
}
