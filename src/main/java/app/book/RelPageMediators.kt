package app.book

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.Slide
import java.io.IOException

/**
 * Fetches the campaigns, contents, lessons or slides that a user's page lists (mng/item/get) page
 * by page into the local store (relpage rows), which the select-page-contents tabs page from
 * (written from their view models). A refresh replaces the page's stored rows; later pages are
 * added to them.
 */
@OptIn(ExperimentalPagingApi::class)
abstract class RelPageMediator<T : Any>(protected val userId: Long, protected val pageId: Long) : RemoteMediator<Int, T>() {

    private var offset = 0

    protected abstract suspend fun fetch(limit: Int, offset: Int): Respond<List<T>>

    protected abstract suspend fun replace(items: List<T>)

    protected abstract suspend fun append(items: List<T>)

    override suspend fun load(loadType: LoadType, state: PagingState<Int, T>): MediatorResult {
        val from = when (loadType) {
            LoadType.REFRESH -> 0
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> offset
        }
        return try {
            val respond = fetch(state.config.pageSize, from)
            if (!respond.isSuccess) throw IOException(respond.message ?: "Server Connection Error")
            val items = respond.data.orEmpty()
            if (loadType == LoadType.REFRESH) replace(items) else append(items)
            offset = from + items.size
            MediatorResult.Success(endOfPaginationReached = items.size < state.config.pageSize)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}

/** The page's campaigns (AccountTransactionsViewModel, the campaigns tab). */
class AccountTransactionsMediator(userId: Long, pageId: Long) : RelPageMediator<Campaign>(userId, pageId) {
    override suspend fun fetch(limit: Int, offset: Int) = MahakApi.listCampaignsOfPage(pageId, limit, offset)
    override suspend fun replace(items: List<Campaign>) = ContentRepository.removeAndSaveSection(userId, pageId, items)
    override suspend fun append(items: List<Campaign>) = ContentRepository.replaceByOwner(userId, pageId, items)
}

/** The page's contents (AccountHistoryViewModel, the contents tab). */
class AccountHistoryMediator(userId: Long, pageId: Long) : RelPageMediator<Content>(userId, pageId) {
    override suspend fun fetch(limit: Int, offset: Int) = MahakApi.listContents(pageId, limit, offset)
    override suspend fun replace(items: List<Content>) = ContentRepository.clearContentsAndSave(items, userId, pageId)
    override suspend fun append(items: List<Content>) = ContentRepository.replaceOwned(userId, pageId, items)
}

/** The page's lessons (AccountSummaryViewModel, the lessons tab). */
class AccountSummaryMediator(userId: Long, pageId: Long) : RelPageMediator<Lesson>(userId, pageId) {
    override suspend fun fetch(limit: Int, offset: Int) = MahakApi.listLessons(pageId, limit, offset)
    override suspend fun replace(items: List<Lesson>) = ContentRepository.clearLessonsAndSave(userId, pageId, items)
    override suspend fun append(items: List<Lesson>) = ContentRepository.saveLessons(userId, pageId, items)
}

/** The page's slides (UserPostsViewModel, the slides tab). */
class UrlBuilder(userId: Long, pageId: Long) : RelPageMediator<Slide>(userId, pageId) {
    override suspend fun fetch(limit: Int, offset: Int) = MahakApi.listSlides(pageId, limit, offset)
    override suspend fun replace(items: List<Slide>) = ContentRepository.clearAndReinsert(userId, pageId, items)
    override suspend fun append(items: List<Slide>) = ContentRepository.replaceTextbookLinks(userId, pageId, items)
}
