package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Lesson

/** Pages the campaigns a user's page lists (mng/item/get) into the database (AccountTransactionsViewModel, the campaigns tab). */
class AccountTransactionsMediator(private val userId: Long, private val pageId: Long) : RemotePagingSource<Campaign>() {
    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Campaign>> = MahakApi.listCampaignsOfPage(pageId, limit, offset)
    override suspend fun refreshItems(totalCount: Int, data: List<Campaign>) = ContentRepository.removeAndSaveSection(userId, pageId, data)
    override suspend fun insertItems(totalCount: Int, data: List<Campaign>) = ContentRepository.replaceByOwner(userId, pageId, data)
    override suspend fun storeItems(data: List<Campaign>) {}
}

/** Pages the contents a user's page lists into the database (AccountHistoryViewModel, the contents tab). */
class AccountHistoryMediator(private val userId: Long, private val pageId: Long) : RemotePagingSource<Content>() {
    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Content>> = MahakApi.listContents(pageId, limit, offset)
    override suspend fun refreshItems(totalCount: Int, data: List<Content>) = ContentRepository.clearContentsAndSave(data, userId, pageId)
    override suspend fun insertItems(totalCount: Int, data: List<Content>) { ContentRepository.replaceOwned(userId, pageId, data) }
    override suspend fun storeItems(data: List<Content>) {}
}

/** Pages the lessons a user's page lists into the database (AccountSummaryViewModel, the lessons tab). */
class AccountSummaryMediator(private val userId: Long, private val pageId: Long) : RemotePagingSource<Lesson>() {
    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Lesson>> = MahakApi.listLessons(pageId, limit, offset)
    override suspend fun refreshItems(totalCount: Int, data: List<Lesson>) = ContentRepository.clearLessonsAndSave(userId, pageId, data)
    override suspend fun insertItems(totalCount: Int, data: List<Lesson>) { ContentRepository.saveLessons(userId, pageId, data) }
    override suspend fun storeItems(data: List<Lesson>) {}
}
