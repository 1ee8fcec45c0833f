/*
 * Fetches one course by id, saves it locally on success, and returns the server Respond unchanged;
 * any throw becomes a code-1 Respond.
 */
package app.remote

import app.course.LmsDatabase
import app.lms.model.Course
import com.norletor.mahak.core.data.model.Respond

class ItemFetcher {
    suspend fun fetch(id: Long) = try {
        loadItem(id)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadItem(id: Long): Respond<*> {
        return CourseApi.fetchCourse(id).also { respond ->
            if (respond.isSuccess) {
                (respond.data as Course?)?.let {
                    // A save that throws turns an otherwise successful fetch into code 1.
                    LmsDatabase.saveCourse(it)
                }
            }
        }
    }
}
