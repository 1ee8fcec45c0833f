/*
 * Pages Notation records for a time window through NetworkPageSource, from either a remote list
 * call or a ContentRepository query. The network path writes any non-empty page into the
 * repository and then returns the remote response unchanged.
 */
package app.book

import app.remote.MahakApi as RemoteApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Notation

class NotationFetcher(
    private val fromTime: Long,
    private val toTime: Long,
    private val pageSize: Int,
    private val forceRefresh: Boolean,
) : NetworkPageSource<Notation>() {

    override suspend fun fetchFromNetwork(page: Int, limit: Int): Respond<List<Notation>> {
        val networkResponse =
            RemoteApi.fetchFilteredList(toTime, pageSize, forceRefresh, page, limit)
        val remoteActions = networkResponse.data
        // A null or empty page skips the save, but its response is still returned to the caller.
        remoteActions?.takeIf { it.isNotEmpty() }?.let { list ->
            // Copy the nested user's id onto each notation before caching it
            list.forEach { action -> action.userId = action.user.userId }
            ContentRepository.saveActions(list)
        }
        return networkResponse
    }

    override suspend fun fetchFromCache(page: Int, limit: Int): List<Notation> {
         // The cache query gets both time bounds and the same paging values as the network call.
         return ContentRepository.queryFiltered(
                fromTime = fromTime,
                toTime = toTime,
                pageSize = pageSize,
                forceRefresh = forceRefresh,
                page = page,
                limit = limit
            )
    }


}
