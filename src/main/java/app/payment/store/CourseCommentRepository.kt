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
  private val commentDao: CommentQueries

  public suspend fun deleteComments(courseId: Long) {
    commentDao.deleteCommentsByCourse(courseId)
  }

  /**
   * Each page reruns selectCommentsPage with the pager's limit and offset, and countComments supplies the
   * total, both for the same courseId. For example, limit 20 with offset 40 reads rows 41 to 60.
   */
  public fun observeComments(courseId: Long): PagingSource<Int, CourseComment> =
      QueryPagingSource(
          countQuery = commentDao.countComments(courseId = courseId),
          transacter = commentDao,
          context = EmptyCoroutineContext,
          queryProvider = { limit, offset ->
              selectCommentsPage(
            courseId = courseId,
            limit = limit,
            offset = offset,
        )
          },
      )

  /**
   * Every comment goes through saveComment inside one commentDao.transaction block. An empty list
   * writes nothing.
   */
  public suspend fun saveComments(courseId: Long, list: List<CourseComment>) {
    commentDao.transaction {
      list.forEach { saveComment(courseId, it) }
    }
  }

  public suspend fun saveComment(courseId: Long, comment: CourseComment) {
    commentDao.insertComment(CommentEntity(
        comment.commentId,
        courseId,
        comment.content,
        comment.published,
        comment.status.toLong(),
        ApiSession.json.encodeToString(CourseComment.User.Companion.serializer(), comment.user),
        comment.replyCount.toLong(),
        comment.replyTo?.let {
        
						// The reply target is stored as a whole nested CourseComment JSON and is
						// decoded back in selectCommentsPage.
						ApiSession.json.encodeToString(CourseComment.serializer(), (it))
        
					},
    ))
  }

  /**
   * A null content column reads back as an empty string. user must hold valid CourseComment.User JSON,
   * or decodeFromString throws.
   */
  private fun selectCommentsPage(
    courseId: Long,
    limit: Long,
    offset: Long,
  ): Query<CourseComment> = commentDao.selectCommentsPage(
      courseId = courseId,
      limit = limit,
      offset = offset,
  ) { id: Long, _: Long, content: String?, published: Long, status: Long, user: String,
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
    this.commentDao = db.commentQueries
  }
}
