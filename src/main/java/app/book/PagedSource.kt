/*
 * Drives offset-based remote paging for a local cache. On refresh it fetches from offset 0. On
 * append it fetches from the stored next offset, and prepend never fetches. Each page is
 * transformed by the subclass and then stored, through the refresh insert for the first page or
 * the append insert otherwise. The offset and nextKey fields persist between calls on the same
 * instance.
 */
package app.book

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.norletor.mahak.core.data.model.Respond
import java.io.IOException
import timber.log.Timber

@OptIn(ExperimentalPagingApi::class)
abstract class PagedSource<T : Any, R : Any> : RemoteMediator<Int, R>() {

    /**
     * This is the offset of the request being made, and it is reset to 0 on every refresh.
     */
    private var offset = 0

    // Offset of the next page to append; null once the end has been reached.
    private var nextKey: Int? = null

    abstract suspend fun loadPage(limit: Int, offset: Int): Respond<List<T>>
    abstract suspend fun transformPage(offset: Int, items: List<T>): List<R>
    abstract suspend fun insertAppendRelations(items: List<T>, transformed: List<R>)
    abstract suspend fun insertRefreshRelations(totalCount: Int, items: List<T>, transformed: List<R>)

    open suspend fun handleEmptyRefresh() { }


    override suspend fun load(
        loadType: LoadType, state: PagingState<Int, R>
    ): MediatorResult {
        return try {
            Timber.d("load type:$loadType anchor position:${state.anchorPosition} page size:${state.pages.size}")

            val pageSize = when (loadType) {
                LoadType.REFRESH -> {
                    offset = 0
                    state.config.initialLoadSize
                }

                LoadType.PREPEND -> {
                    // Prepend never fetches, so pages are only ever added at the end.
                    return MediatorResult.Success(endOfPaginationReached = true)
                }

                LoadType.APPEND -> {
                    // A null nextKey means an earlier page came back short, so append stops
                    // without making a request.
                    val key = nextKey ?: return MediatorResult.Success(endOfPaginationReached = true)
                    offset = key
                    state.config.pageSize
                }
            }

            Timber.d("fetching data with limit:$pageSize, offset:$offset")

            val response = loadPage(pageSize, offset)

            // A response that is not successful becomes an IOException. The catch below turns it
            // into MediatorResult.Error.
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")

            val items = response.data!!
            val countFetched = items.size

            val transformedItems = transformPage(offset, items)

            Timber.d("fetched data size:$countFetched")

            // A full page moves the key forward by the number of items fetched. With pageSize 20
            // and offset 40, 20 items give nextKey 60, while 12 items give null.
            nextKey = if (countFetched < pageSize) null else offset + countFetched

            if (countFetched > 0) {
                // Refresh always resets the offset to 0, so this branch is reached by every
                // refresh that returns items.
                if (loadType == LoadType.REFRESH && offset == 0) {
                    insertRefreshRelations(response.totalCount, items, transformedItems)
                } else {
                    insertAppendRelations(items, transformedItems)
                }
            } else if (loadType == LoadType.REFRESH && offset == 0) {
                // A refresh that returns no items calls the hook, so a subclass can react to the
                // empty result.
                handleEmptyRefresh()
            }

            val reachedEnd = countFetched < pageSize
            Timber.d("is end of paging reached? :$reachedEnd")

            MediatorResult.Success(endOfPaginationReached = reachedEnd)
        } catch (e: Throwable) {
            Timber.e(e)
            MediatorResult.Error(e)
        }
    }
}
