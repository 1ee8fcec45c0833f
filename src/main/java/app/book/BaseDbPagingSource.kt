/*
 * Serves Room rows to Paging 3, keyed by row offset. Each load runs on Room's query dispatcher and
 * registers the table observer once. The first load counts rows and reads its page inside one
 * transaction, then caches the count. Later loads reuse that count, and a table change seen
 * afterwards turns their result into Invalid. Subclasses supply the row query and the count.
 */
package app.book

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.getQueryDispatcher
import androidx.room.withTransaction
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.withContext
import logging.Logger

abstract class BaseDbPagingSource<T : Any>(
    private val database: RoomDatabase,
    private val pageSize: Int,
    vararg tableNames: String
) : PagingSource<Int, T>() {

    /**
     * -1 means not yet counted. The first load's transaction sets it, and later loads of this
     * instance reuse it, so a new instance is needed to recount.
     */
    private val itemCount = AtomicInteger(-1)
    private val observer = TableObserver(*tableNames, pagingSource = this)
    /**
     * Makes the observer registration happen once even when loads run at the same time.
     */
    private val registered = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = withContext(database.getQueryDispatcher()) {
        registerObserver()

        val count = itemCount.get()
        Logger.log("itemCount:$itemCount")
        // On the first load the count and the page come from one transaction, so the page agrees
        // with the count.
        if (count < 0) {
            loadInTransaction(params)
        } else {
            val result = loadPage(params, count)
            // Makes the tracker check for table changes now, so the observer can invalidate this
            // source before the result is returned. A page read while the data changed is then
            // replaced by Invalid.
            database.invalidationTracker.refreshVersionsSync()
            if (invalid) LoadResult.Invalid<Int, T>()
            else result
        }
    }

    private suspend fun loadInTransaction(params: LoadParams<Int>): LoadResult<Int, T> = database.withTransaction {
        val count = countItems()
        itemCount.set(count)
        loadPage(params, count)
    }

    private suspend fun loadPage(params: LoadParams<Int>, count: Int): LoadResult<Int, T> {
        Logger.log("load type:" + params.javaClass.simpleName)
        // A prepend with key 20 and loadSize 30 gets limit 20 and offset 0, so it reads rows 0 to
        // 19 and does not overlap the key.
        val limit = clampSize(params, params.key ?: pageSize)
        val offset = computeOffset(params, params.key ?: pageSize, count)
        return loadRange(limit, offset, count)
    }

    private suspend fun loadRange(limit: Int, offset: Int, count: Int): LoadResult<Int, T> {
        Logger.log("limit:$limit, offset:$offset, itemCount:$count")
        val loaded = fetchItems(limit, offset)
        val offsetLimit = offset + loaded.size

        Logger.log("loaded data size:" + loaded.size)
        // For example, offset 40, limit 20, 20 rows loaded and count 100 give nextKey 60. A short
        // or empty page, or reaching count, ends appending.
        val nextKey = if (loaded.isEmpty() || loaded.size < limit || offsetLimit >= count) null else offsetLimit
        // The previous key is this page's own offset, because a prepend reads the rows that end at
        // its key.
        val prevKey = if (offset <= 0 || loaded.isEmpty()) null else offset

        Logger.log("nextKey:$nextKey, prevKey:$prevKey")
        // itemsBefore is the offset, and itemsAfter is the number of remaining rows, floored at 0
        // when the table grew.
        return LoadResult.Page(loaded, prevKey, nextKey, offset, max(0, count - offsetLimit))
    }

    /**
     * Called with the computed limit and offset; returning fewer than limit rows stops further
     * appends.
     */
    abstract suspend fun fetchItems(limit: Int, offset: Int): List<T>

    /**
     * Called only inside the first load's transaction.
     */
    abstract suspend fun countItems(): Int

    private fun registerObserver() {
        if (registered.compareAndSet(false, true)) {
            database.invalidationTracker.addObserver(observer)
            // Removing the observer on invalidation keeps the tracker from holding this source
            // after it is dead.
            registerInvalidatedCallback { database.invalidationTracker.removeObserver(observer) }
        }
    }

    /**
     * Refresh and append load loadSize rows; a prepend loads the rows before the key, at most loadSize.
     */
    private fun clampSize(
        params: LoadParams<Int>,
        loadSize: Int
    ): Int = if (params is LoadParams.Prepend) min(loadSize, params.loadSize) else params.loadSize

    /**
     * Refresh and append read from the key (a refresh key at or past count reads the last loadSize
     * rows); a prepend reads the loadSize rows ending at the key (key 50, loadSize 30 gives offset 20).
     */
    private fun computeOffset(
        params: LoadParams<Int>,
        limit: Int,
        count: Int
    ): Int = when (params) {
        is LoadParams.Refresh -> if (limit >= count) max(0, count - params.loadSize) else limit
        is LoadParams.Append -> limit
        is LoadParams.Prepend -> max(0, limit - params.loadSize)
    }

    /**
     * Centres the refresh on the anchor: anchor 50 with page size 20 gives key 40.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        Logger.log("onGetRefreshKey. anchorPosition:${state.anchorPosition}")
        val pageSize = state.config.pageSize
        return state.anchorPosition?.let { pos ->
            max(0, pos - (pageSize / 2))
        }
    }

    /**
     * Invalidates the owning source on any change to the tables it was built with.
     */
    class TableObserver(
        vararg tableNames: String,
        private val pagingSource: BaseDbPagingSource<*>
    ) : InvalidationTracker.Observer(tableNames) {

        override fun onInvalidated(tables: Set<String>) {
            Logger.log("invalidate table:$tables")
            pagingSource.invalidate()
        }
    }
}
