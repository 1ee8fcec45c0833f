/*
 * A Paging RemoteMediator that fetches offset-based pages of T in both directions and passes them
 * to subclass hooks. Each load turns the load type into an offset and a limit, then calls
 * fetchPage and updates the stored next and previous offsets. It then calls storeItems, and after
 * that refreshItems or insertItems with the server's total count. The offsets live in the
 * instance, so one instance has to serve the paging session across loads.
 */
package app.book

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.norletor.mahak.core.data.model.Respond
import java.io.IOException

@OptIn(androidx.paging.ExperimentalPagingApi::class)
abstract class RemotePagingSource<T : Any>(
    private val initialKey: Int = 0) : RemoteMediator<Int, T>()
{
    /**
     * nextKey is the offset just past the last refreshed or appended page, and prevKey is the
     * start offset of the latest fetch; null means there is no more data in that direction.
     */
    private var nextKey: Int? = null
    private var prevKey: Int? = null
    private var currentKey: Int = initialKey

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, T>
    ): RemoteMediator.MediatorResult {
        return try {
            timber.log.Timber.d("load type:$loadType anchor position:${state.anchorPosition} page item size:${state.pages.size}")
            val limit = when (loadType) {
                LoadType.REFRESH -> {
                    currentKey = initialKey
                    state.config.initialLoadSize
                }

                LoadType.APPEND -> {
                    currentKey = nextKey ?: return RemoteMediator.MediatorResult.Success(true)
                    state.config.pageSize
                }

                LoadType.PREPEND -> {
                    // Steps back one page but stops at zero and shrinks the limit so the fetch
                    // ends exactly at prevOffset. Example with pageSize 20: prevKey 40 gives
                    // offset 20 and limit 20, while prevKey 10 gives offset 0 and limit 10.
                    val prevOffset = prevKey ?: return RemoteMediator.MediatorResult.Success(true)
                    currentKey = maxOf(0, prevOffset - state.config.pageSize)
                    if (prevOffset < state.config.pageSize) prevOffset else state.config.pageSize
                }
            }

            timber.log.Timber.d("fetching data with limit:$limit, offset:$currentKey")

            val response = fetchPage(limit, currentKey)
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            val data = response.data ?: emptyList<T>()
            val resultSize = data.size
            timber.log.Timber.d("fetched data size:$resultSize")
            // Update tracking keys
            nextKey = if (loadType == LoadType.PREPEND) {
                nextKey
            } else if (resultSize < limit) {
                null // Reached the end
            } else {
                currentKey + resultSize
            }
            // After a prepend, reaching offset 0 or getting an empty result means the start has
            // been reached.
            prevKey = if (loadType == LoadType.PREPEND) {
                // Only set prevKey if we're not at the beginning
                if (currentKey > 0 && resultSize != 0) currentKey else null
            } else {
                if (currentKey > 0) (currentKey) else null
            }

            if (resultSize > 0) {
                storeItems(data)
                // Only a refresh that landed on the initial offset replaces the items; every other
                // non-empty load goes to insertItems.
                if(loadType == LoadType.REFRESH && currentKey == initialKey){
                    refreshItems(response.totalCount, data)
                } else insertItems(response.totalCount, data)
            }

            // Append and prepend end when their key has become null; a refresh ends only when a
            // short first page sits at offset zero or below.
            val reachedEnd = when(loadType){
                LoadType.REFRESH -> {
                    if (resultSize < limit && currentKey <= 0) {
                        true
                    }else false
                }
                LoadType.APPEND -> {
                    nextKey == null
                }
                LoadType.PREPEND -> {
                    prevKey == null
                }
            }

            timber.log.Timber.d("is end of paging reached? :$reachedEnd")

            RemoteMediator.MediatorResult.Success(reachedEnd)
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
            RemoteMediator.MediatorResult.Error(e)
        }
    }

    abstract suspend fun refreshItems(totalCount: Int, data: List<T>)
    abstract suspend fun insertItems(totalCount: Int, data: List<T>)
    abstract suspend fun storeItems(data: List<T>)
    abstract suspend fun fetchPage(limit: Int, offset: Int): Respond<List<T>>
}
