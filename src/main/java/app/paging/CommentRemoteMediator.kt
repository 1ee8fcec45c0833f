package app.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.course.LmsDatabase
import app.lms.model.CourseComment
import app.remote.CourseApi
import java.io.IOException

/**
 * Fetches the comments of a course chapter page by page (1-based, as the server counts them) into
 * the local store, which the comment list pages from (written from CommentViewModel). A refresh
 * replaces the stored comments; later pages are added to them.
 */
@OptIn(ExperimentalPagingApi::class)
class CommentRemoteMediator(private val chapterId: Long) : RemoteMediator<Int, CourseComment>() {

    private var nextPage = 1

    override suspend fun load(loadType: LoadType, state: PagingState<Int, CourseComment>): MediatorResult {
        val page = when (loadType) {
            LoadType.REFRESH -> 1
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> nextPage
        }
        return try {
            val response = CourseApi.fetchComments(chapterId, page, state.config.pageSize)
            if (!response.isSuccess) throw IOException(response.message ?: "Server error")
            val comments = response.data.orEmpty()
            if (loadType == LoadType.REFRESH) LmsDatabase.replaceComments(chapterId, comments)
            else LmsDatabase.saveComments(chapterId, comments)
            nextPage = page + 1
            MediatorResult.Success(endOfPaginationReached = comments.size < state.config.pageSize)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }
}
