package app.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.db.AppDatabase
import app.reader.BookHighlight
import highlight.HighlightService
import java.io.IOException

/**
 * Fetches a book's highlights of the user from the server into the local store, which the reader's highlight list
 * pages from (written from ReaderViewModel). The server gives them all at once, so one refresh loads everything.
 */
@OptIn(ExperimentalPagingApi::class)
class ReaderRemoteMediator(private val userId: Long, private val bookId: Long) : RemoteMediator<Int, BookHighlight>() {

    override suspend fun load(loadType: LoadType, state: PagingState<Int, BookHighlight>): MediatorResult {
        if (loadType != LoadType.REFRESH) return MediatorResult.Success(endOfPaginationReached = true)
        return try {
            val response = HighlightService().getHighlight(bookId)
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            AppDatabase.insertAll(response.data.orEmpty().map { it.copy(userId = userId, isUploaded = true) })
            MediatorResult.Success(endOfPaginationReached = true)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}
