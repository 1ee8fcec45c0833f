/*
 * Implements a RemoteMediator that pages server data by offset, keeping the current offset and the
 * next and previous offsets between calls. Each load derives an offset and limit from the load
 * type, checks connectivity, calls fetchPage, updates the keys, and then passes any items to
 * appendItems followed by loadInitial or loadSubsequent. Any thrown error becomes
 * MediatorResult.Error.
 */
package app.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.norletor.mahak.core.data.model.Respond
import crashreport.NoNetworkException
import logging.Logger
import app.data.NetworkMonitor
import java.io.IOException

/**
 * Offset based mediator: fetches pages from the server by limit/offset and
 * hands the results to the subclass for storing.
 */
@OptIn(ExperimentalPagingApi::class)
abstract class OffsetPagingSource<T : Any>(
    private val initialPosition: Int = 0
) : RemoteMediator<Int, T>() {

    /**
     * Paging state kept across loads. REFRESH resets position, and nextKey/prevKey are updated
     * after every fetch.
     */
    private var position = initialPosition
    private var nextKey: Int? = null
    private var prevKey: Int? = null

    override suspend fun load(loadType: LoadType, state: PagingState<Int, T>): MediatorResult {
        return try {
            Logger.AppLogging.debug("load type:$loadType anchor position:${state.anchorPosition} page item size:${state.pages.size}")

            val limit = when (loadType) {
                LoadType.REFRESH -> {
                    position = initialPosition
                    state.config.initialLoadSize
                }

                LoadType.APPEND -> {
                    // With no next offset, paging reports its end without a request.
                    position = nextKey ?: return MediatorResult.Success(true)
                    state.config.pageSize
                }

                LoadType.PREPEND -> {
                    val prev = prevKey ?: return MediatorResult.Success(true)
                    // Fetches the block ending just before prev: prev 30 with pageSize 20 gives
                    // offset 10 and limit 20, and prev 15 gives offset 0 and limit 15.
                    position = maxOf(0, prev - state.config.pageSize)
                    if (prev < state.config.pageSize) prev else state.config.pageSize
                }
            }

            Logger.AppLogging.debug("fetching data with limit:$limit, offset:$position")

            // When offline, the load fails with NoNetworkException before any request is sent.
            if (!NetworkMonitor.isConnected())
                return MediatorResult.Error(NoNetworkException())

            val response = fetchPage(limit, position)

            // A failed response is thrown so that the catch below turns it into
            // MediatorResult.Error.
            if (!response.isSuccess) {
                throw IOException(response.message ?: "Server error")
            }

            val data = response.data
            val size = data?.size ?: 0
            Logger.AppLogging.debug("fetched data size:$size")

            // A page shorter than limit ends appending; otherwise the next offset follows this
            // page, so offset 0 with 20 items gives 20. PREPEND leaves it unchanged.
            nextKey = when {
                loadType == LoadType.PREPEND -> nextKey
                size < limit -> null
                else -> position + size
            }
            // prevKey is this page's offset while above 0, and APPEND leaves it as it is. An
            // empty PREPEND clears it so prepending stops.
            prevKey = if (loadType == LoadType.APPEND) prevKey
            else if (position > 0 && !(loadType == LoadType.PREPEND && size == 0)) position else null

            // Null or empty data skips all three storage callbacks.
            if (!data.isNullOrEmpty()) {
                appendItems(data)

                if (loadType == LoadType.REFRESH && position == initialPosition) {
                    loadInitial(response.totalCount, data)
                } else {
                    loadSubsequent(response.totalCount, data)
                }
            }

            val nextIsEnd = when (loadType) {
                // REFRESH ends paging only when it returned a short page and started at offset 0
                // or below.
                LoadType.REFRESH -> size < limit && position <= 0
                LoadType.APPEND -> nextKey == null
                LoadType.PREPEND -> prevKey == null
            }

            Logger.AppLogging.debug("is end of paging reached? :${nextIsEnd}")
            MediatorResult.Success(nextIsEnd)
        } catch (e: Throwable) {
            Logger.AppLogging.error(e)
            MediatorResult.Error(e)
        }
    }

    /**
     * Requests limit items from offset; load reads isSuccess, message, data and totalCount from
     * the response.
     */
    abstract suspend fun fetchPage(limit: Int, offset: Int): Respond<List<T>>

    abstract suspend fun loadInitial(totalCount: Int, data: List<T>)

    abstract suspend fun appendItems(data: List<T>)

    abstract suspend fun loadSubsequent(totalCount: Int, data: List<T>)
}
