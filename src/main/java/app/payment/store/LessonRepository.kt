/*
 * Caches course lessons and their chapter links in the local database and maps rows back to
 * CourseLesson. saveLesson and updateStudiedLectures both store the studied lecture ids as one
 * comma-joined string, and lessonMapper splits that string back into a LongArray. loadLesson,
 * loadLessons and observeLessons all read through lessonMapper.
 */
package app.payment.store

import kotlinx.coroutines.flow.Flow
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.asFlow
import kotlin.coroutines.EmptyCoroutineContext
import app.course.ChapterLessonQueries
import app.course.CourseDatabase
import app.course.LessonEntity
import app.course.LessonQueries
import app.lms.model.CourseLesson

public class LessonRepository {
  private val database: CourseDatabase

  private val lessonDao: LessonQueries

  private val chapterLessonDao: ChapterLessonQueries

  /**
   * awaitAsOne throws when no lesson has this id.
   */
  public suspend fun loadLesson(id: Long): CourseLesson = lessonDao.selectLessonById(id,
      lessonMapper).awaitAsOne()

  /**
   * courseId and chapterId go to the query in that order.
   */
  public suspend fun loadLessons(courseId: Long, chapterId: Long): List<CourseLesson> =
      lessonDao.selectLessonsByCourseAndChapter(courseId, chapterId,
      lessonMapper).awaitAsList()

  /**
   * Emits a new mapped list each time SQLDelight reports a change to the tables this query reads.
   */
  public fun observeLessons(courseId: Long, chapterId: Long): Flow<List<CourseLesson>> =
      lessonDao.selectLessonsByCourseAndChapter(courseId, chapterId,
      lessonMapper).asFlow().mapToList(EmptyCoroutineContext)

  /**
   * The lesson row and its link under chapterId are written in one database.a block, lesson row
   * first.
   */
  public suspend fun saveLesson(chapterId: Long, lesson: CourseLesson) {
    // If either insert throws, the transaction rolls back, so neither row from this call is kept.
    database.transaction {
      // An empty studiedLectures array is saved as null, so it comes back from lessonMapper as
      // null rather than as an empty array. A null priority is saved as 0.
      lessonDao.insertLesson(LessonEntity(
          lesson.id,
          lesson.title,
          lesson.description,
          lesson.picture,
          lesson.lectureCount.toLong(),
          lesson.studiedLectures?.takeIf { it.isNotEmpty() }?.joinToString(
              ","),
          if (lesson.requirePreviousView) 1L else 0L,
          lesson.priority?.toLong() ?: 0L,
      ))
      chapterLessonDao.insert(
          chapterId = chapterId,
          lessonId = lesson.id,
      )
    }
  }

  /**
   * Uses the same comma encoding as saveLesson: [3, 7, 12] is stored as "3,7,12", and a null or
   * empty array is stored as null.
   */
  public suspend fun updateStudiedLectures(lessonId: Long, studiedLectures: LongArray?) {
    lessonDao.updateStudiedLectures(studiedLectures?.takeIf { it.isNotEmpty() }?.joinToString(","),
        lessonId)
  }

  public companion object {
    private val lessonMapper:
        (
         id: Long,
         title: String,
         description: String?,
         picture: String?,
         lectureCount: Long,
         studiedLectures: String?,
         requirePreviousView: Long,
         priority: Long,
      ) -> CourseLesson =
        { id: Long, title: String, description: String?, picture: String?, lectureCount: Long,
            studiedLectures: String?, requirePreviousView: Long, priority: Long ->
          CourseLesson(
              id = id,
              title = title,
              description = description,
              picture = picture,
              lectureCount = lectureCount.toInt(),
              studiedLectures = studiedLectures?.split(",")?.map {
                  // toLong throws NumberFormatException on any piece that is not a number, such as
                  // the empty piece in "3,,7". Text written by saveLesson never has one.
                  it.toLong()
              }?.toLongArray(),
              requirePreviousView = requirePreviousView != 0L,
              priority = priority.toInt(),
          )
        }
  }

  public constructor(db: CourseDatabase) {
    this.database = db
    this.lessonDao = db.lessonQueries
    this.chapterLessonDao = db.chapterLessonQueries
  }
}
