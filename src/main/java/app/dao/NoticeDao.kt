package app.dao

import com.norletor.mahak.model.Notice

/** The notices stored per user (NoticeSync keeps their read state across refreshes). */
interface NoticeDao {
    suspend fun getNotice(userId: Long, serverId: Long): Notice?

    suspend fun insertAll(notices: List<Notice>)

    suspend fun updateAll(notices: List<Notice>)
}
