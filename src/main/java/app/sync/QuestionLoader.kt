/*
 * Fetches one question's summary from the remote API and stores it on success, returning the
 * response unchanged.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Question

class QuestionLoader(
    private val withParents: Boolean, private val questionId: Long
) {

    suspend fun getQuestion(): Respond<Question?> {
        return fetchQuestion()
    }

    private suspend fun fetchQuestion(): Respond<Question?> {
        val respond = MahakApi.getSlideSummary(questionId)
        if (respond.isSuccess) {
            respond.data?.let {
                // With withParents, the question replaces the items under its parentId as a
                // one-element list; otherwise it is saved alone.
                if (withParents) {
                    ContentRepository.instance.replaceItems(it.parentId, listOf(it))
                } else {
                    ContentRepository.instance.saveQuestion(it)
                }
            }
        }
        return respond
    }

}
