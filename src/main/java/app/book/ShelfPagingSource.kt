/*
 * Fetches the shelf items of one owner from the remote search endpoint. Each item is then linked
 * to the shelf in the local repository. A refresh replaces the shelf's items and its collection
 * relation together, while later pages only add their items and links.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.RelCollection
import com.norletor.mahak.model.RelContent

class ShelfPagingSource(
    private val shelfId: Long,
    private val ownerId: Long,
    pageSize: Int
) : RemotePagingSource<Content>(pageSize) {

    override suspend fun fetchPage(
        limit: Int, offset: Int
    ) = MahakApi.searchCampaigns(
        menuId = null,
        text = null,
        customerId = ownerId,
        type = "shelfs",
        categoryId = null,
        numberOfItems = limit,
        number = offset
    )

    override suspend fun refreshItems(totalCount: Int, items: List<Content>) {
        // Every item is linked to this shelf under the type "shelfs", with ownerId in both owner
        // positions.
        val rel = items.map { RelContent(ownerId, it.id, shelfId, "shelfs", ownerId) }
        val collection = RelCollection(ownerId, 1, shelfId, totalCount)

        // The collection relation is written together with the items, using the total count from
        // the server.
        ContentRepository.replaceCollectionAndItems(shelfId, "shelfs", items, rel, collection)
    }


    override suspend fun insertItems(page: Int, items: List<Content>) {
        val rel = items.map { RelContent(ownerId, it.id, shelfId, "shelfs", ownerId) }
        ContentRepository.replaceBoth(items, rel)
    }

    /**
     * This method is empty, so the items are stored only through refreshItems and insertItems.
     */
    override suspend fun storeItems(items: List<Content>) { }
}
