package app.dao

import com.norletor.mahak.model.Notice

/** The notices stored per user (NoticeSync keeps their read state across refreshes). */
interface NoticeDao {
    suspend fun getNotice(userId: Long, serverId: Long): Notice?

    suspend fun insertAll(notices: List<Notice>)

    suspend fun updateAll(notices: List<Notice>)

    /** Sets the read flag (1 read, 0 unread) of the user's notice with this server id. */
    suspend fun updateStatus(userId: Long, serverId: Long, isRead: Int)

    /** The newest createdAt of the user's notices, null when none is stored. */
    suspend fun getLastCreatedAt(userId: Long): Long?

    /** The user's unread notices, newest first, as they change. */
    fun observeUnread(userId: Long): androidx.lifecycle.LiveData<List<Notice>>
}
