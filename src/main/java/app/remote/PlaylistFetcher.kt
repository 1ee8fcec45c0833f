/*
 * Fetches a lecture's chapter list and stores it under lectureId on success before returning the
 * Respond; exceptions, including database ones, are returned as code 1.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class PlaylistFetcher {
    suspend fun fetch(lectureId: Long) = try {
        loadPlaylist(lectureId)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadPlaylist(lectureId: Long): Respond<*> {
        return CourseApi.fetchChapters(lectureId).also { respond ->
            if (respond.isSuccess) {
                respond.data?.let {
                    LmsDatabase.instance.insertChapters(lectureId, it)
                }
            }
        }
    }
}
