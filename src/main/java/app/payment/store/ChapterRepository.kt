package app.payment.store

import kotlinx.coroutines.flow.Flow
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.asFlow
import kotlin.coroutines.EmptyCoroutineContext
import app.course.ChapterEntity
import app.course.ChapterQueries
import app.course.CourseChapterQueries
import app.course.CourseDatabase
import app.lms.model.Chapter
import app.network.ApiSession

public class ChapterRepository {
  private val database: CourseDatabase

  private val chapterDao: ChapterQueries

  private val courseChapterDao: CourseChapterQueries

  public suspend fun loadChapter(id: Long): Chapter = chapterDao.selectById(id,
      chapterMapper).awaitAsOne()

  /**
   * Returns every chapter linked to the course id.
   */
  public suspend fun loadChapters(courseId: Long): List<Chapter> =
      chapterDao.selectByCourseId(courseId, chapterMapper).awaitAsList()

  /**
   * Emits the whole chapter list for the given course id, not a single chapter.
   */
  public fun observeChapters(courseId: Long): Flow<List<Chapter>> =
      chapterDao.selectByCourseId(courseId, chapterMapper).asFlow().mapToList(EmptyCoroutineContext)

  public suspend fun saveChapter(courseId: Long, chapter: Chapter) {
    // The chapter row and its link to courseId are written in the same database.a block, chapter
    // row first.
    database.transaction {
      chapterDao.insertChapter(ChapterEntity(
          chapter.id,
          chapter.title,
          chapter.description,
          chapter.picture,
          chapter.lessonCount.toLong(),
          chapter.lectureCount.toLong(),
          chapter.studiedLecturesCount.toLong(),
          if (chapter.requirePreviousView) 1L else 0L,
          chapter.priority?.toLong() ?: 0L,
          chapter.exam?.let {
          
						// Exam is stored as JSON text through ApiSession.json, and chapterMapper
						// decodes it with the same instance, so both sides must keep one format. A
						// null exam stays null.
						ApiSession.json.encodeToString(Chapter.Exam.serializer(), it)
        
					},
      ))
      courseChapterDao.insertCourseChapter(
          courseId = courseId,
          chapterId = chapter.id,
      )
    }
  }

  /**
   * count goes straight into studiedLecturesCount; no other column changes.
   */
  public suspend fun updateStudiedLecturesCount(id: Long, count: Int) {
    chapterDao.updateStudiedLecturesCount(count.toLong(), id)
  }

  public companion object {
    /**
     * Reverses saveChapter's encoding. requirePreviousView reads 0 as false and any other value as
     * true. A null priority is saved as 0 and comes back as 0, so null does not survive a round
     * trip.
     */
    private val chapterMapper:
        (
         id: Long,
         title: String,
         description: String?,
         picture: String?,
         lessonCount: Long,
         lectureCount: Long,
         studiedLecturesCount: Long,
         requirePreviousView: Long,
         priority: Long,
         exam: String?,
      ) -> Chapter =
        { id: Long, title: String, description: String?, picture: String?, lessonCount: Long,
            lectureCount: Long, studiedLecturesCount: Long, requirePreviousView: Long,
            priority: Long, exam: String? ->
          Chapter(
              id = id,
              title = title,
              description = description,
              picture = picture,
              lessonCount = lessonCount.toInt(),
              lectureCount = lectureCount.toInt(),
              studiedLecturesCount = studiedLecturesCount.toInt(),
              requirePreviousView = requirePreviousView != 0L,
              priority = priority.toInt(),
              exam = exam?.let {
                  ApiSession.json.decodeFromString(Chapter.Exam.Companion.serializer(), it)
              },
          )
        }
  }

  public constructor(db: CourseDatabase) {
    this.database = db
    this.chapterDao = db.chapterQueries
    this.courseChapterDao = db.courseChapterQueries
  }
}
