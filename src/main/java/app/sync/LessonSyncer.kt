/*
 * Fetches a lesson by course and lesson id via MahakApi.getCampaignRank, tags it with userId and
 * saves it with ContentRepository.saveLesson when data is present.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Lesson
import logging.Logger

class LessonSyncer(
    private val userId: Long,
    private val courseId: Long,
    private val lessonId: Long
){
    suspend fun getLesson(): Respond<Lesson> {
        return try {
            fetchLesson()
        }catch (e: Throwable){
            Logger.logError(e)
            // Any exception becomes a Respond with status -1 and the exception message, so callers
            // always receive a Respond.
            Respond(-1, e.message)
        }
    }

    private suspend fun fetchLesson(): Respond<Lesson>{
        return MahakApi.getCampaignRank(courseId, lessonId).also {
            val data = it.data
            if (data != null){
                data.userId = userId
                Logger.log("lesson:$data")
                ContentRepository.instance.saveLesson(data)
            }
        }
    }
}
