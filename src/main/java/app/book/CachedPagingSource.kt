package app.book

import c4.A_2
import c4.X_2
import c4.b0_2
import com.norletor.mahak.core.data.model.Respond
import java.io.IOException

abstract class CachedPagingSource(
    private val initialKey: Int = 0) : b0_2<Int, Any>()
{
    private var nextKey: Int? = null
    private var prevKey: Int? = null
    private var currentKey: Int = initialKey

    override suspend fun c(
        loadType: A_2,
        state: X_2<Int, Any>
    ): b0_2.b_2 {
        return try {
            timber.log.Timber.d("load type:$loadType anchor position:${state.a()} page item size:${state.c().size}")
            val limit = when (loadType) {
                A_2.REFRESH -> {
                    currentKey = initialKey
                    state.b().d
                }

                A_2.APPEND -> {
                    currentKey = nextKey ?: return b0_2.b_2.b_3(true)
                    state.b().a
                }

                A_2.PREPEND -> {
                    // PREPEND is never fetched; loading only moves forward from initialKey.
                    return b0_2.b_2.b_3(true)
                }
            }

            timber.log.Timber.d("fetching data with limit:$limit, offset:$currentKey")

            val response = fetchPage(limit, currentKey)
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            val data = response.data
            // The count returned by storeData, not the response size, drives nextKey and the end
            // checks. For example, a count of 20 at offset 40 with limit 20 gives nextKey 60.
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
                // A positive count with null data makes this throw, and the load returns as an
                // error.
                insertItems(data!!)
                if(loadType == A_2.REFRESH && currentKey == initialKey){
                    refreshItems(data)
                } else appendItems(data)
            } else if (currentKey == initialKey) {
                handleEmptyRefresh()
            }

            val reachedEnd = when(loadType){
                A_2.REFRESH -> {
                    resultSize < limit && currentKey <= 0
                }
                A_2.APPEND -> nextKey == null

                else -> true
            }

            timber.log.Timber.d("is end of paging reached? :$reachedEnd")

            b0_2.b_2.b_3(reachedEnd)
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
            b0_2.b_2.a_2(e)
        }
    }

    abstract suspend fun refreshItems(data: Any?)
    abstract suspend fun insertItems(data: Any?)
    abstract suspend fun appendItems(data: Any?)
    abstract suspend fun storeData(data: Any?): Int
    abstract suspend fun fetchPage(limit: Int, offset: Int): Respond<Any?>
    abstract suspend fun handleEmptyRefresh()
}
