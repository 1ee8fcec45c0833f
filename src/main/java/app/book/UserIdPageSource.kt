/*
 * Remote paging source for a book's child metadata. Pages come from the API; appended pages are
 * saved as message groups, and a refresh replaces the items this user owns. storeItems stamps each
 * item with the user id.
 */
package app.book

import app.remote.MahakApi as ApiClient
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Metadata

class UserIdPageSource(private val userId: Long, private val bookId: Long) : RemotePagingSource<Metadata>() {

    @Suppress("UNCHECKED_CAST")
    override suspend fun fetchPage(page: Int, offset: Int): Respond<List<Metadata>> {
        // The cast cannot check element types at runtime, so a wrong element type fails only when
        // an item is used.
        return ApiClient.listChildren(bookId, page, offset) as Respond<List<Metadata>>
    }

    override suspend fun insertItems(page: Int, items: List<Metadata>) {
        ContentRepository.instance.saveMessageGroups(items)
    }

    override suspend fun refreshItems(page: Int, items: List<Metadata>) {
        ContentRepository.instance.replaceOwnedItems(userId, items)
    }

    override suspend fun storeItems(items: List<Metadata>) {
        for (group in items) {
            group.userId = userId
        }
    }
}
