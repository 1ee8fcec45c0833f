/*
 * Pages the items of one element, either from the network through PageWithItemsLoader or from
 * ContentRepository. A network response is unwrapped to the items of its first body entry. Both
 * paths pass their list through prepareItems, which returns it unchanged. The network request is
 * keyed by pageId, while the cache query is keyed by parentId.
 */
package app.book

import app.logging.Logger
import app.sync.PageWithItemsLoader
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageItem

class ElementItemsFetcher(
    private val pageId: Long,
    private val tier: Int,
    private val elementId: Long,
    private val lang: String,
    private val parentId: Long, private val pageSize: Int
) : NetworkPageSource<PageItem>(pageSize) {

    // Hands the items on unchanged.
    private fun prepareItems(items: List<PageItem>): List<PageItem> = items

    override suspend fun fetchFromNetwork(
        limit: Int,
        position: Int
    ): Respond<List<PageItem>> {
        val respond = PageWithItemsLoader(
            pageId, tier, elementId, lang, pageSize, limit, position
        ).getPageWithItems()
        // Only a successful response with non-null data is unwrapped. A failure or null data falls
        // through to the final return, which keeps the loader's status and message.
        if (respond.isSuccess && respond.data != null) {
            val table = respond.data!!.body
            if (table.isNotEmpty()) {
                // Only the first body entry is read. For example, a body of two entries holding 5
                // and 3 items yields just the 5.
                val items = table.first().items
                if (items != null && items.isNotEmpty()) {
                    Logger.log("fetched items size:${items.size} with first:${items.first().title}")
                    return Respond(
                        respond.status,
                        respond.message,
                        respond.errors,
                        prepareItems(items)
                    )
                }
                // This is reached when the first entry's items are null or empty. Status and
                // message still come from the loader.
                Logger.log("fetched items is empty or null")
                return Respond(
                    respond.status,
                    respond.message,
                    emptyList()
                )
            }
        }
        Logger.log("error:${respond.message}")
        return Respond(
            respond.status,
            respond.message,
            emptyList()
        )
    }

    override suspend fun fetchFromCache(
        limit: Int,
        position: Int
    ): List<PageItem> {
        val loaded =
            ContentRepository.instance.queryCount(tier, elementId, parentId, lang, limit, position)
        Logger.log("loaded items size:${loaded.size} for element with id:$parentId")
        return prepareItems(loaded)
    }

}
