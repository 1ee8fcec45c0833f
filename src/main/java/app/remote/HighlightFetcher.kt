/*
 * Requests certificates for one book id through CourseApi and stores a successful non-null list in
 * LmsDatabase under that same id before returning the response.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class HighlightFetcher {
    suspend fun fetchHighlights(bookId: Long): Respond<List<*>?> {
        // A failed save also makes the whole result code 1, even after a successful request.
        return try {
            loadHighlights(bookId)
        } catch (e: Throwable) {
            Respond<List<*>?>(1, e.message)
        }
    }

    private suspend fun loadHighlights(bookId: Long): Respond<List<*>?> {
        val response = CourseApi.getCertificates(bookId)
        // An unsuccessful response, or one with null data, is returned without writing anything.
        if (response.isSuccess) {
            response.data?.let { highlights ->
                LmsDatabase.insertCourseCertificates(bookId, highlights)
            }
        }
        // The cast is unchecked, so the list's element type is not verified at runtime.
        @Suppress("UNCHECKED_CAST")
        return response as Respond<List<*>?>
    }
}
