/*
 * Requests lectures using id, priceId and timeId, saves successful non-null data, and returns the
 * Respond; thrown errors become code 1 with the message.
 */
package app.remote

import app.course.LmsDatabase
import com.norletor.mahak.core.data.model.Respond

class RangeListFetcher {
    suspend fun fetch(id: Long, priceId: Long, timeId: Long) = try {
        loadRange(id, priceId, timeId)
    } catch (e: Throwable) {
        Respond<Any?>(1, e.message)
    }

    private suspend fun loadRange(id: Long, priceId: Long, timeId: Long): Respond<*> {
        return CourseApi.getLessonLectures(id, priceId, timeId).also { respond ->
            if (respond.isSuccess) {
                respond.data?.let {
                    // Only timeId is the storage key, so calls differing in id or priceId store
                    // under the same key.
                    LmsDatabase.instance.insertLectures(timeId, it)
                }
            }
        }
    }
}
