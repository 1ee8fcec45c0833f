/*
 * Loads a list page from the network when NetworkMonitor reports a connection, and from the
 * subclass cache otherwise. A failed network response is thrown as an exception, and missing data
 * gives an empty list.
 */
package app.book

import app.data.NetworkMonitor
import com.norletor.mahak.core.data.model.Respond
import paging.BasePageSource

abstract class NetworkPageSource<T : Any>(
    initialPage: Int = 0) : BasePageSource<T>(initialPage) {

    override suspend fun load(page: Int, pageSize: Int): List<T> {
        if (!NetworkMonitor.isConnected()) {
            return fetchFromCache(page, pageSize)
        }
        timber.log.Timber.d("network is connected")
        val response = fetchFromNetwork(page, pageSize)
        if (!response.isSuccess) throw Exception(response.message?:"Server Connection Error")
        return response.data ?: ArrayList()
    }

    abstract suspend fun fetchFromNetwork(page: Int, pageSize: Int): Respond<List<T>>
    abstract suspend fun fetchFromCache(page: Int, pageSize: Int): List<T>
}
