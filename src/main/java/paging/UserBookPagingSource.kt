package paging

import app.sync.NoticeSync
import com.norletor.mahak.model.Notice

/**
 * The notices screen's pages (written from PagingViewModel's call): each page is fetched from the
 * server through NoticeSync, which also stores the notices for the user (the notice screen reads
 * them back from there).
 */
class UserBookPagingSource(private val userId: Long) : BasePageSource<Notice>() {
    override suspend fun load(size: Int, offset: Int): List<Notice?> {
        val result = NoticeSync(userId, offset, size).runSync()
        if (!result.isSuccess) throw IllegalStateException(result.errorsAsString ?: result.message)
        return result.data.orEmpty()
    }
}
