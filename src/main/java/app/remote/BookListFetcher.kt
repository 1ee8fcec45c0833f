/*
 * Fetches the course list from CourseApi. On success with non-null data, it replaces the stored
 * courses in LmsDatabase, then returns the response as received.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class BookListFetcher {

    /**
     * Any throwable from the request or the replace is caught and returned as code 1 with its
     * message.
     */
    suspend fun fetchBookList(): Respond<out List<*>?> {
        return try {
            loadBookList()
        } catch (e: Throwable) {
            Respond<List<*>?>(1, e.message)
        }
    }

    private suspend fun loadBookList(): Respond<out List<*>?> {
        val response = CourseApi.getCourses()
        if (response.isSuccess) {
            // Only successful non-null lists reach the database; errors return as code 1.
            response.data?.let { list ->
                LmsDatabase.replaceMyCourses(list)
            }
        }
        return response
    }

}
