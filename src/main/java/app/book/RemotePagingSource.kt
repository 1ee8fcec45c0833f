package app.book

import c4.A_2
import c4.X_2
import c4.b0_2
import com.norletor.mahak.core.data.model.Respond
import java.io.IOException

abstract class RemotePagingSource(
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
                    // REFRESH always restarts at initialKey, whatever offsets earlier loads
                    // reached.
                    currentKey = initialKey
                    state.b().d
                }

                A_2.APPEND -> {
                    currentKey = nextKey ?: return b0_2.b_2.b_3(true)
                    state.b().a
                }

                A_2.PREPEND -> {
                    val prevOffset = prevKey ?: return b0_2.b_2.b_3(true)
                    // Steps back one page from prevKey, clamped at 0, and trims the limit so the
                    // page ends at prevKey. For example, prevKey 30 with size 20 gives offset 10
                    // and limit 20; prevKey 15 gives offset 0 and limit 15.
                    currentKey = maxOf(0, prevOffset - state.b().a)
                    if (prevOffset < state.b().a) prevOffset else state.b().a
                }
            }

            timber.log.Timber.d("fetching data with limit:$limit, offset:$currentKey")

            val response = fetchPage(limit, currentKey)
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            val data = response.data ?: emptyList<Any>()
            val resultSize = data.size
            timber.log.Timber.d("fetched data size:$resultSize")
            // Update tracking keys
            nextKey = if (loadType != A_2.PREPEND && resultSize < limit) {
                null // Reached the end
            } else {
                currentKey + resultSize
            }
            // After PREPEND, offset 0 or an empty page clears prevKey, so the next PREPEND returns
            // early.
            prevKey = if (loadType == A_2.PREPEND) {
                // Only set prevKey if we're not at the beginning
                if (currentKey > 0 && resultSize != 0) currentKey else null
            } else {
                if (currentKey > 0) (currentKey) else null
            }

            // Empty pages touch no storage. Only a REFRESH at initialKey replaces items; every
            // other page is inserted.
            if (resultSize > 0) {
                storeItems(data)
                if(loadType == A_2.REFRESH && currentKey == initialKey){
                    refreshItems(response.totalCount, data)
                } else insertItems(response.totalCount, data)
            }

            // REFRESH reports the end only for a short page at offset 0. APPEND and PREPEND report
            // it once their key is cleared.
            val reachedEnd = when(loadType){
                A_2.REFRESH -> {
                    if (resultSize < limit && currentKey <= 0) {
                        true
                    }else false
                }
                A_2.APPEND -> {
                    nextKey == null
                }
                A_2.PREPEND -> {
                    prevKey == null
                }
            }

            timber.log.Timber.d("is end of paging reached? :$reachedEnd")

            b0_2.b_2.b_3(reachedEnd)
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
            b0_2.b_2.a_2(e)
        }
    }

    abstract suspend fun refreshItems(totalCount: Int, data: List<Any>)
    abstract suspend fun insertItems(totalCount: Int, data: List<Any>)
    abstract suspend fun storeItems(data: List<Any>)
    abstract suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Any>>
}
