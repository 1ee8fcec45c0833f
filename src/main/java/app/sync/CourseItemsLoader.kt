/*
 * Fetches one course's content summary from the remote API and mirrors it into local storage; a
 * failed call leaves storage untouched, and the response is returned unchanged either way.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Question

class CourseItemsLoader(private val courseId: Long) {

    suspend fun getItems(): Respond<List<Question>?> {
        return fetchItems()
    }

    private suspend fun fetchItems(): Respond<List<Question>?> {
        val respond = MahakApi.fetchContentSummary(courseId = courseId)
        if (respond.isSuccess) {
            // An empty list becomes null, so both empty and missing data take the delete branch
            // instead of storing no items.
            val elements = respond.data?.ifEmpty { null }
            if (elements != null) {
                ContentRepository.instance.replaceItems(
                    parentId = courseId,
                    questions = elements
                )
            } else {
                ContentRepository.instance.deleteFromHome(item = courseId)
            }
        }
        return respond
    }
}
