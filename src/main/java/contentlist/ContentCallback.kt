package contentlist

import com.norletor.mahak.model.Content

/** A content row of classroom management (ItemMngContentUI): its row opens the content's editor, its icon deletes it. */
interface ContentCallback {
    fun onEditClick(content: Content)
    fun onDeleteClick(content: Content, position: Int)
}
