/*
 * Pages the campaigns of one page, fetched from MahakApi by limit and offset. A refresh replaces
 * the saved section for this user and page, and later pages replace items in the same collection.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign

/** Pages a classroom page's campaigns from the server (mng/item/get) into the database for userId. */
class BookSource(private val userId: Long, private val pageId: Long) : RemotePagingSource<Campaign>() {

    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Campaign>> =
        MahakApi.listCampaignsOfPage(pageId, limit, offset)

    override suspend fun refreshItems(totalCount: Int, data: List<Campaign>) =
        ContentRepository.removeAndSaveSection(userId, pageId, data)

    override suspend fun insertItems(totalCount: Int, data: List<Campaign>) =
        ContentRepository.replaceItemsByCollection(userId, pageId, data)

    /**
     * This does nothing, so this class writes to ContentRepository only through refreshItems and
     * insertItems.
     */
    override suspend fun storeItems(data: List<Campaign>) {}
}
