/*
 * Loads one message group for a user, looking it up by owner or by group id. The group is stored
 * locally when the request succeeds with data, and the remote response is returned either way.
 */
package app.sync

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.message.MessageGroup
import app.log.Logger
import messages.remote.GroupApi

class MessageGroupLoader(
    private val ownerId: Long,
    private val userId: Long,
    private val groupId: Long
) {
    suspend fun fetchGroup(): Respond<MessageGroup> {
        return loadGroup()
    }

    private suspend fun loadGroup(): Respond<MessageGroup> {
        Logger.info("fetching group with id:${groupId}")
        // A groupId of zero or less switches the lookup to ownerId; e.g. 0 or -1 fetch by owner,
        // while 42 fetches group 42.
        val group = if (groupId <= 0) {
            GroupApi.fetchGroupByOwner(userId = userId, ownerId = ownerId)
        } else {
            GroupApi.fetchGroupById(userId = userId, groupId = groupId)
        }
        group.takeIf { it.isSuccess }
            ?.data
            ?.let {
                ContentRepository.saveMessageGroup(it)
            }
        return group
    }
}
