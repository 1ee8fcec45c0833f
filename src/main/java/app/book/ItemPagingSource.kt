package app.book

import app.remote.MahakApi
import com.norletor.mahak.model.ElementItem
import paging.BasePageSource

/**
 * The items of element [elementId] of page [pageId] as the server lists them to the page editor
 * (written from ElementViewModel, which pages an element's items through it).
 */
class ItemPagingSource(private val pageId: Long, private val elementId: Long) : BasePageSource<ElementItem>() {

    override suspend fun load(size: Int, offset: Int): List<ElementItem?> {
        val respond = MahakApi.listShelfItems(pageId, elementId, size, offset / size.coerceAtLeast(1))
        if (!respond.isSuccess) throw Exception(respond.message ?: "Server Connection Error")
        return respond.data.orEmpty()
    }
}
