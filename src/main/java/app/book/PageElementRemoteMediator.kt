/*
 * Loads page elements from the network only, since fetchFromCache always returns an empty list.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageElement

class PageElementRemoteMediator(
    private val pageId: Long
) : NetworkPageSource<PageElement>() {
    override suspend fun fetchFromNetwork(page: Int, pageSize: Int): Respond<List<PageElement>> {
        return MahakApi.listPageItems(pageId, page, pageSize).apply {
            // Each returned element is tagged with this pageId and gets its elementId copied from
            // id. A response with null data is returned untouched.
            data?.run {
                for (element in this) {
                    element.pageId = pageId
                    element.elementId = element.id
                }
            }
        }
    }

    override suspend fun fetchFromCache(page: Int, pageSize: Int): List<PageElement> {
        return emptyList()
    }
}
