package messages.remote

/**
 * The message-group calls as the view models and loaders name them, each forwarded to the one
 * MessageService call of the same endpoint.
 */
object GroupApi {
    private val service = MessageService()

    /** The group of a classroom (owner) with one user: POST school/classrooms/{owner}/message-groups. */
    suspend fun fetchGroupByOwner(userId: Long, ownerId: Long) = service.getUserMessageGroups(ownerId, userId)

    /** A page of a group's messages: GET message-groups/{groupId}/messages?limit=&offset=. */
    suspend fun fetchGroupPage(userId: Long, pageNumber: Int, pageSize: Int) =
        service.getGroupMessagesPage(userId, pageNumber, pageSize)

    /** One group by id: GET school/classrooms/{userId}/message-groups/{groupId}. */
    suspend fun fetchGroupById(userId: Long, groupId: Long) = service.getMessageGroup(userId, groupId)

    /** The last messages of a group by type: GET message/last/{groupId}/{type}/{offset}/{limit}. */
    suspend fun getLastMessages(groupId: Long, type: Int, limit: Int, offset: Int) =
        service.getLastMessage(groupId, type, limit, offset)

    /** Marks messages read up to a message: GET message/set/cachelastvisit/{type}/{groupId}/{mid}. */
    suspend fun markRead(type: Int, groupId: Long, lastVisitedMid: Long) =
        service.setCacheLastVisit(type, groupId, lastVisitedMid)

    /** DELETE message-groups/{groupId}/messages (one id in the path, more in the body). */
    suspend fun deleteMessages(groupId: Long, ids: List<Long>) = service.getGroupMessages(groupId, ids)
}
