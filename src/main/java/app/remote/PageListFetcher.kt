/*
 * Fetches a chapter's lessons and, on success with non-null data, inserts them before returning
 * the API Respond; thrown errors come back as code 1.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class PageListFetcher {
    suspend fun fetch(id: Long, downloadId: Long) = try {
        loadPage(id, downloadId)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadPage(id: Long, downloadId: Long): Respond<*> {
        return CourseApi.getChapterLessons(id, downloadId).also { respond ->
            if (respond.isSuccess) {
                respond.data?.let {
                    // Lessons are keyed by downloadId, not by id.
                    LmsDatabase.instance.insertLessons(downloadId, it)
                }
            }
        }
    }
}
