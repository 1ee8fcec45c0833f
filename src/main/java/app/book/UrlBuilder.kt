/*
 * Binds RemotePagingSource for Slide to MahakApi and ContentRepository: listSlides reads a page by
 * limit and offset, refreshItems saves it with clearAndReinsert and insertItems with
 * replaceTextbookLinks.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Slide

/** Pages a classroom page's slides from the server (mng/item/get) into the database for userId. */
class UrlBuilder(private val userId: Long, private val pageId: Long) : RemotePagingSource<Slide>() {

    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Slide>> =
        MahakApi.listSlides(pageId, limit, offset)

    override suspend fun refreshItems(totalCount: Int, data: List<Slide>) =
        ContentRepository.clearAndReinsert(userId, pageId, data)

    override suspend fun insertItems(totalCount: Int, data: List<Slide>) {
        ContentRepository.replaceTextbookLinks(userId, pageId, data)
    }

    /**
     * storeItems has an empty body, so data passed to it is dropped, and totalCount is unused in
     * every hook.
     */
    override suspend fun storeItems(data: List<Slide>) {}
}
