/*
 * Fetches one page of messages for a user and, on success with data, stores that page's non-null
 * messages for the user. The response, null entries included, is returned unchanged.
 */
package app.sync

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.message.Message
import messages.remote.GroupApi

class MessagePageLoader(
    private val ownerId: Long,
    private val userId: Long,
    private val pageNumber: Int,
    private val pageSize: Int
) {
    suspend fun fetchPage(): Respond<List<Message?>> {
        return loadPage()
    }

    private suspend fun loadPage(): Respond<List<Message?>> {
        val group = GroupApi.fetchGroupPage(userId = userId, pageNumber = pageNumber, pageSize = pageSize)
        group.takeIf { it.isSuccess }
            ?.data
            ?.let {
                // Storage is keyed by userId only; pageNumber and pageSize shape the request but
                // are not passed on.
                ContentRepository.replaceItemsAll(userId, it.filterNotNull())
            }
        return group
    }
}
