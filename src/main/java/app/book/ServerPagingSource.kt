/*
 * Turns a Respond into a page list: an unsuccessful response throws with its message or a default
 * text, and null data becomes an empty list.
 */
package app.book

import com.norletor.mahak.core.data.model.Respond
import paging.BasePageSource

abstract class ServerPagingSource : BasePageSource<Any>() {

    override suspend fun load(page: Int, offset: Int): List<Any?> {
        val response = fetchPage(page, offset)
        if (!response.isSuccess) {
            throw Exception(response.message ?: "Server Connection Error")
        }

        return response.data ?: ArrayList()
    }

    abstract suspend fun fetchPage(page: Int, offset: Int): Respond<List<Any?>>
}
