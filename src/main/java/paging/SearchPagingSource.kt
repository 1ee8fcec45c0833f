package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.remote.MahakApi
import com.norletor.mahak.model.SearchRequest
import java.io.IOException

/**
 * Pages the server's search results for one request; the key is the offset of the page's first
 * hit. A failed request ends the load with an error, a short page ends the list.
 */
class SearchPagingSource(private val request: SearchRequest) : PagingSource<Int, Any>() {

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        val offset = params.key ?: 0
        val respond = MahakApi.searchCampaigns(request.id, request.type, request.query, params.loadSize, offset)
        if (!respond.isSuccess) return LoadResult.Error(IOException(respond.message))
        val items = respond.data.orEmpty()
        return LoadResult.Page(
            data = items,
            prevKey = if (offset == 0) null else maxOf(0, offset - params.loadSize),
            nextKey = if (items.size < params.loadSize) null else offset + items.size,
        )
    }
}
