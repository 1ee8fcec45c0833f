/*
 * Fetches one course's certificates, caches them locally when the call succeeds, and returns the
 * API Respond unchanged; anything thrown, including storage errors, becomes Respond code 1 with
 * the message.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class GenreListFetcher {
    suspend fun fetch(id: Long) = try {
        loadGenres(id)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadGenres(id: Long): Respond<*> {
        return CourseApi.getCourseCertificates(id).also { respond ->
            if (respond.isSuccess) {
                (respond.data as List<*>?)?.let {
                    // Only Certificate elements are stored; any other items in the list are
                    // dropped.
                    LmsDatabase.insertMasterCourseCertificates(id, it.filterIsInstance<app.lms.model.Certificate>())
                }
            }
        }
    }
}
