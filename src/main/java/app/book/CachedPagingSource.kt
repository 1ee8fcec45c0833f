/*
 * Loads offset-based pages from a server for a Paging RemoteMediator and hands each response to
 * subclass hooks. Each load works out an offset and a limit from the load type, then calls
 * fetchPage. It lets storeData report how many items came back, then calls insertItems, followed
 * by refreshItems or appendItems. The offsets stay in the instance between loads, so one instance
 * has to serve the whole paging session. Prepend loads never fetch.
 */
package app.book

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.norletor.mahak.core.data.model.Respond
import java.io.IOException

@OptIn(androidx.paging.ExperimentalPagingApi::class)
abstract class CachedPagingSource<T : Any>(
    private val initialKey: Int = 0) : RemoteMediator<Int, Any>()
{
    /**
     * Offset for the next append, or null once a short page shows there is no more data; an append
     * while this is null ends paging without a fetch.
     */
    private var nextKey: Int? = null
    private var prevKey: Int? = null
    private var currentKey: Int = initialKey

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Any>
    ): RemoteMediator.MediatorResult {
        return try {
            timber.log.Timber.d("load type:$loadType anchor position:${state.anchorPosition} page item size:${state.pages.size}")
            // The limit comes from the config: initialLoadSize on refresh and pageSize on append.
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
                    return RemoteMediator.MediatorResult.Success(true)
                }
            }

            timber.log.Timber.d("fetching data with limit:$limit, offset:$currentKey")

            val response = fetchPage(limit, currentKey)
            // Throwing here sends a failed response to the catch below, which returns
            // MediatorResult.Error.
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            val data = response.data
            // storeData gets the data before any null check, so it has to accept null; the count
            // it returns drives all the key and end logic below.
            val resultSize = storeData(data)
            timber.log.Timber.d("fetched data size:$resultSize")
            // Update tracking keys
            nextKey = if (resultSize < limit) {
                null // Reached the end
            } else {
                currentKey + resultSize
            }
            prevKey = if (currentKey > 0) (currentKey) else null


            if (resultSize > 0) {
                // A positive count from storeData is taken to mean the data is non-null.
                insertItems(data!!)
                if(loadType == LoadType.REFRESH && currentKey == initialKey){
                    refreshItems(data)
                } else appendItems(data)
            } else if (currentKey == initialKey) {
                handleEmptyRefresh()
            }

            // A refresh ends paging only when the first page sits at offset zero or below and
            // comes back short.
            val reachedEnd = when(loadType){
                LoadType.REFRESH -> {
                    resultSize < limit && currentKey <= 0
                }
                LoadType.APPEND -> nextKey == null

                else -> true
            }

            timber.log.Timber.d("is end of paging reached? :$reachedEnd")

            RemoteMediator.MediatorResult.Success(reachedEnd)
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
            RemoteMediator.MediatorResult.Error(e)
        }
    }

    abstract suspend fun refreshItems(data: T)
    abstract suspend fun insertItems(data: T)
    abstract suspend fun appendItems(data: T)
    abstract suspend fun storeData(data: T?): Int
    abstract suspend fun fetchPage(limit: Int, offset: Int): Respond<T>
    abstract suspend fun handleEmptyRefresh()
}
