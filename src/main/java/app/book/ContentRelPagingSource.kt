/*
 * Pages the content items related to one content entry inside a collection, reading from the local
 * database. Each window of rows comes from ContentRepository.deleteOrders, and the total comes
 * from countLinks.
 */
package app.book

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.ContentBase

class ContentRelPagingSource(
    private val collectionId: Long,
    private val contentId: Long,
    pageSize: Int = 0
) : BaseDbPagingSource<ContentBase>(
    database = ContentRepository.asDatabaseRepository(),
    pageSize, "content", "relContent"
) {
    /**
     * Passes the fixed collectionId and contentId, together with the requested offset and limit
     * window, straight to the repository.
     */
    override suspend fun fetchItems(offset: Int, limit: Int) =
        ContentRepository.deleteOrders(collectionId, contentId, offset, limit)

    override suspend fun countItems(): Int = ContentRepository.countLinks(collectionId, contentId)
}
