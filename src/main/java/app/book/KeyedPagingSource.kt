/*
 * Adapts key-based fetching to the Paging library. Subclasses fetch a list starting at a key, and
 * the keys of the first and last items become the previous and next page keys. The first load uses
 * defaultId, and jumping is turned off.
 */
package app.book

import androidx.paging.PagingSource
import androidx.paging.PagingState
import timber.log.Timber

abstract class KeyedPagingSource<K : Any, T : Any>(private val defaultId: K) : PagingSource<K, T>() {

    abstract fun nextKeyOf(item: T): K?
    abstract fun prevKeyOf(item: T): K?
    abstract suspend fun fetchByKey(key: K, limit: Int): List<T>

    override val jumpingSupported = false

    private suspend fun loadPage(id: K, limit: Int): LoadResult<K, T> {
        return try {
            Timber.d("id:$id, limit:$limit")

            val items = fetchByKey(id, limit)
            Timber.d("loaded data size:${items.size}")

            // An empty result leaves both keys null, which ends paging in both directions.
            val prevId = items.firstOrNull()?.let { prevKeyOf(it) }
            val nextId = items.lastOrNull()?.let { nextKeyOf(it) }

            Timber.d("nextId:$nextId, prevId:$prevId")

            LoadResult.Page(items, prevId, nextId)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override suspend fun load(params: LoadParams<K>): LoadResult<K, T> {
        Timber.d("load type:${params.javaClass.simpleName}")
        // Only the first load comes without a key, so it starts at defaultId.
        val id = params.key ?: defaultId
        return loadPage(id, params.loadSize)
    }

    override fun getRefreshKey(state: PagingState<K, T>): K? {
        Timber.d("on refresh key. anchor position:${state.anchorPosition}")

        val lastPage = state.pages.lastOrNull()
        if (lastPage == null) return null

        // The refresh key comes from the last loaded page, not from the anchor position. Its
        // prevKey is preferred, so the refresh starts where that page's previous page would have
        // begun.
        return lastPage.prevKey ?: lastPage.nextKey
    }
}
