/*
 * Fetches a master course by id, saves it to LmsDatabase when the response succeeds with data, and
 * returns the response unchanged.
 */
package app.remote

import app.course.LmsDatabase
import app.lms.model.MasterCourse
import com.norletor.mahak.core.data.model.Respond

class PageFetcher {
    suspend fun fetchPage(id: Long): Respond<MasterCourse?> {
        return try {
            loadPage(id)
        } catch (e: Throwable) {
            // A failure in either the fetch or the save ends here as code 1 with the exception's
            // message.
            Respond<MasterCourse?>(1, e.message)
        }
    }

    private suspend fun loadPage(id: Long): Respond<MasterCourse?> {
        val response = CourseApi.getMasterCourse(id)
        if (response.isSuccess) {
            response.data?.let { page ->
                LmsDatabase.saveMasterCourse(page)
            }
        }
        return response
    }
}
