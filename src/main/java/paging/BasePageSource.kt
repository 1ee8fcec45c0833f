package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * Offset-keyed page source (written from its subclasses in app.book): the key of a page is the
 * offset of its first item, and subclasses load [size] items from [offset].
 */
abstract class BasePageSource<T : Any>(private val initialOffset: Int = 0) : PagingSource<Int, T>() {

    abstract suspend fun load(size: Int, offset: Int): List<T?>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
        val key = params.key ?: initialOffset
        // A prepend asks for the items just before its key.
        val from = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
        val size = if (params is LoadParams.Prepend) key - from else params.loadSize
        val items = load(size, from).filterNotNull()
        LoadResult.Page(items, if (from > 0) from else null, if (items.size < size) null else from + items.size)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}
