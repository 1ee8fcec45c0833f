/*
 * Loads one chapter of a lecture, saves it under the lecture id when the call succeeds, and
 * returns that same Respond; any throwable becomes code 1 with its message.
 */
package app.remote

import app.course.LmsDatabase
import app.lms.model.Chapter
import com.norletor.mahak.core.data.model.Respond

class MediaDetailFetcher {
    suspend fun fetch(lectureId: Long, chapterId: Long) = try {
        loadDetail(lectureId, chapterId)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadDetail(lectureId: Long, chapterId: Long): Respond<*> {
        return CourseApi.getChapter(lectureId, chapterId).also { respond ->
            if (respond.isSuccess) {
                (respond.data as Chapter?)?.let {
                    LmsDatabase.saveChapter(lectureId, it)
                }
            }
        }
    }
}
