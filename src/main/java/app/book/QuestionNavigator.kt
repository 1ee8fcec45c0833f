/*
 * Pages questions one at a time by id, using each question's nextId and prevId as the neighbouring
 * keys. Each load's progress is reported through liveFetchState. Without a connection, no request
 * is made and an empty page is returned.
 */
package app.book

import androidx.lifecycle.MutableLiveData
import app.data.NetworkMonitor
import app.sync.QuestionLoader
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Question

class QuestionNavigator(
    private val questionId: Long, private val liveFetchState: MutableLiveData<FetchState>
) : KeyedPagingSource<Long, Question>(questionId) {

    override fun nextKeyOf(item: Question): Long? = item.nextId

    override fun prevKeyOf(item: Question): Long? = item.prevId

    override suspend fun fetchByKey(key: Long, limit: Int): List<Question> {
        var loaded: Question? = null
        if (!NetworkMonitor.isConnected()) {
            liveFetchState.postValue(FetchState.NO_CONNECTION)
        } else {
            liveFetchState.postValue(FetchState.LOADING)
            // The first flag is true only for the key the navigator was opened with.
            val respond = QuestionLoader(key == questionId, key).getQuestion()
            if (respond.isSuccess) {
                liveFetchState.postValue(FetchState.SUCCESS)
                loaded = respond.data
            } else {
                liveFetchState.postValue(FetchState(FetchState.Status.FAILED, respond.message))
            }
        }
        // limit is ignored, so a page holds at most one question, and a failed or skipped load
        // yields an empty list.
        val items = ArrayList<Question>()
        if (loaded != null) {
            items.add(loaded)
        }
        return items
    }
}
