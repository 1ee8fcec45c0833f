package app.payment.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.paging3.QueryPagingSource
import kotlin.coroutines.EmptyCoroutineContext
import app.course.CommentEntity
import app.course.CommentQueries
import app.course.CourseDatabase
import app.lms.model.CourseComment
import app.network.ApiSession
import androidx.paging.PagingSource

public class CourseCommentRepository {
  private val progressDao: CommentQueries

  public suspend fun clearProgress(lessonId: Long) {
    progressDao.deleteCommentsByCourse(lessonId)
  }

  /**
   * Each page reruns observeRows with the pager's limit and offset, and countComments supplies the
   * total, both for the same lessonId. For example, limit 20 with offset 40 reads rows 41 to 60.
   */
  public fun observeProgress(lessonId: Long): PagingSource<Int, CourseComment> =
      QueryPagingSource(
          countQuery = progressDao.countComments(courseId = lessonId),
          transacter = progressDao,
          context = EmptyCoroutineContext,
          queryProvider = { limit, offset ->
              observeRows(
            lessonId = lessonId,
            limit = limit,
            offset = offset,
        )
          },
      )

  /**
   * Every comment goes through saveProgress inside one progressDao.transaction block. An empty list
   * writes nothing.
   */
  public suspend fun saveProgressList(lessonId: Long, list: List<CourseComment>) {
    progressDao.transaction {
      list.forEach { saveProgress(lessonId, it) }
    }
  }

  public suspend fun saveProgress(lessonId: Long, comment: CourseComment) {
    progressDao.insertComment(CommentEntity(
        comment.commentId,
        lessonId,
        comment.content,
        comment.published,
        comment.status.toLong(),
        ApiSession.json.encodeToString(CourseComment.User.Companion.serializer(), comment.user),
        comment.replyCount.toLong(),
        comment.replyTo?.let {
        
						// The reply target is stored as a whole nested CourseComment JSON and is
						// decoded back in observeRows.
						ApiSession.json.encodeToString(CourseComment.serializer(), (it))
        
					},
    ))
  }

  /**
   * A null content column reads back as an empty string. user must hold valid CourseComment.User JSON,
   * or decodeFromString throws.
   */
  private fun observeRows(
    lessonId: Long,
    limit: Long,
    offset: Long,
  ): Query<CourseComment> = progressDao.selectCommentsPage(
      courseId = lessonId,
      limit = limit,
      offset = offset,
  ) { id: Long, coursePage: Long, content: String?, published: Long, status: Long, user: String,
      replyCount: Long, replyTo: String? ->
      CourseComment(
          commentId = id,
          content = content.orEmpty(),
          published = published,
          status = status.toInt(),
          user = ApiSession.json.decodeFromString(CourseComment.User.Companion.serializer(), user),
          replyCount = replyCount.toInt(),
          replyTo = replyTo?.let {
              ApiSession.json.decodeFromString(CourseComment.Companion.serializer(), it)
          },
      )
    }

  public constructor(db: CourseDatabase) {
    this.progressDao = db.commentQueries
  }
}
