/*
 * Fetches one page of notices changed since sinceTime and tags each notice with userId and the
 * current language. It splits them into new notices and ones already stored, then saves both
 * groups through replaceTwoLists. The server result is returned unchanged in every case.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Notice

class NoticeSync(
    private val userId: Long,
    private val pageIndex: Int,
    private val pageSize: Int,
    private val sinceTime: Long = 0L
) {

    suspend fun runSync(): Respond<List<Notice>> {
        return fetchNotices()
    }

    private suspend fun fetchNotices(): Respond<List<Notice>> {
        val result = MahakApi.fetchLessonsOfCourse(sinceTime, pageIndex, pageSize)
        if (!result.isSuccess) return result
        // Failed, null or empty responses return early, so the seen-message flag keeps its
        // previous value.
        val notices = result.data?.takeIf { it.isNotEmpty() } ?: return result

        // Any non-empty page clears the seen flag, even when every notice already exists locally.
        AppPrefs.setSeenMessage(false)
        val newNotices = arrayListOf<Notice>()
        val existNotices = arrayListOf<Notice>()
        val lang = AppPrefs.lang

        // Notices already stored locally keep their read state
        notices.forEach { notice ->
            notice.userId = userId
            notice.lang = lang
            // The lookup by userId and server id decides which list a notice joins; with no stored
            // match, the server's isRead value is kept.
            val oldNote = ContentRepository.instance.getCountOnce(userId, notice.getServerId())
            if (oldNote != null) {
                notice.isRead = oldNote.isRead
                existNotices.add(notice)
            } else {
                newNotices.add(notice)
            }
        }

        ContentRepository.instance.replaceTwoLists(newNotices, existNotices)
        return result
    }

}
