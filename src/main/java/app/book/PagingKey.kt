/*
 * Binds RemotePagingSource for Content to MahakApi and ContentRepository: fetchPage reads one page
 * by limit and offset, and the two write hooks hand it to different repository calls.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content

/** Pages a classroom page's contents from the server (mng/item/get) into the database for userId. */
class PagingKey(private val userId: Long, private val pageId: Long) : RemotePagingSource<Content>() {

    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Content>> =
        MahakApi.listContents(pageId, limit, offset)

    /**
     * clearContentsAndSave takes the data before the ids, and totalCount is ignored here and in
     * insertItems.
     */
    override suspend fun refreshItems(totalCount: Int, data: List<Content>) =
        ContentRepository.clearContentsAndSave(data, userId, pageId)

    override suspend fun insertItems(totalCount: Int, data: List<Content>) {
        ContentRepository.replaceOwned(userId, pageId, data)
    }

    override suspend fun storeItems(data: List<Content>) {}
}
