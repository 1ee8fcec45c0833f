/*
 * Runs SQL against the LessonEntity table through an SqlDriver: two read methods return Query
 * objects, and two suspending write methods change rows. Each read query reads cursor columns in a
 * fixed order and passes them to a caller-supplied mapper. Listeners are registered per table
 * name. Each write awaits its statement and then notifies the "LessonEntity" table, so any live
 * query listening on it can re-run. The course/chapter query also listens on ChapterLesson and
 * CourseChapter because it joins those tables.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class LessonQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor positions 0 to 7 follow the SELECT column order in LessonByIdQuery. Columns 0, 1, 4, 6
   * and 7 are asserted non-null with !!, and the others reach the mapper as nullable.
   */
  public fun <T : Any> selectLessonById(id: Long, mapper: (
    id: Long,
    `title`: String,
    description: String?,
    picture: String?,
    lectureCount: Long,
    studiedLectures: String?,
    requirePreviousView: Long,
    priority: Long,
  ) -> T): Query<T> = LessonByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * A null courseId or chapterId is matched with "IS ?" instead of "= ?". With both null, the LEFT
   * JOINs leave CL.chapterId and CC.courseId NULL only for lessons without a ChapterLesson row, so
   * those lessons are returned.
   */
  public fun <T : Any> selectLessonsByCourseAndChapter(
    courseId: Long?,
    chapterId: Long?,
    mapper: (
      id: Long,
      `title`: String,
      description: String?,
      picture: String?,
      lectureCount: Long,
      studiedLectures: String?,
      requirePreviousView: Long,
      priority: Long,
    ) -> T,
  ): Query<T> = LessonsByCourseQuery(courseId, chapterId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * INSERT OR REPLACE swaps the whole existing row that conflicts on the same id for the new
   * values.
   */
  public suspend fun insertLesson(lesson: LessonEntity) {
    driver.execute(
          identifier = -1939335650,
          sql =
              "INSERT OR REPLACE INTO LessonEntity (id, title, description, picture, lectureCount, studiedLectures, requirePreviousView, priority) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
          parameters = 8
      ) {
          // Bind indices are zero-based and follow the column list in the INSERT text.
          bindLong(0, lesson.id)
          bindString(1, lesson.title)
          bindString(2, lesson.description)
          bindString(3, lesson.picture)
          bindLong(4, lesson.lectureCount)
          bindString(5, lesson.studiedLectures)
          bindLong(6, lesson.requirePreviousView)
          bindLong(7, lesson.priority)
      }.await()
    // Notification comes after await, so listeners re-query only once the statement has finished.
    notifyQueries(-1939335650) { emit ->
      emit("LessonEntity")
    }
  }

  /**
   * Passing null stores NULL in studiedLectures. An id with no row updates nothing, but listeners
   * are still notified.
   */
  public suspend fun updateStudiedLectures(studiedLectures: String?, id: Long) {
    driver.execute(
          identifier = 5802207,
          sql =
              "UPDATE LessonEntity SET studiedLectures = ? WHERE id = ?",
          parameters = 2
      ) {
          bindString(0, studiedLectures)
          bindLong(1, id)
      }.await()
    notifyQueries(5802207) { emit ->
      emit("LessonEntity")
    }
  }

  /**
   * Only listens on LessonEntity, since the SELECT reads no other table.
   */
  private inner class LessonByIdQuery<out T : Any>(
    private val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LessonEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LessonEntity", listener = listener)
    }

    /**
     * A fixed identifier is used because the SQL text never changes.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1661564831,
      sql =
          "SELECT LessonEntity.`id`, LessonEntity.`title`, LessonEntity.`description`, LessonEntity.`picture`, LessonEntity.`lectureCount`, LessonEntity.`studiedLectures`, LessonEntity.`requirePreviousView`, LessonEntity.`priority` FROM LessonEntity WHERE id = ?",
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, id)
    }

    override fun toString(): String = "Lesson.sq:select"
  }

  /**
   * Because of the joins, changes to ChapterLesson or CourseChapter can change this query's
   * result, so listeners are registered on all three tables.
   */
  private inner class LessonsByCourseQuery<out T : Any>(
    private val courseId: Long?,
    private val chapterId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LessonEntity", "ChapterLesson", "CourseChapter", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LessonEntity", "ChapterLesson", "CourseChapter", listener = listener)
    }

    /**
     * The identifier is null because the SQL text differs with which of courseId and chapterId are
     * null, so no single statement text fits every call.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql =
          "SELECT L.`id`, L.`title`, L.`description`, L.`picture`, L.`lectureCount`, L.`studiedLectures`, L.`requirePreviousView`, L.`priority` FROM LessonEntity AS L LEFT JOIN ChapterLesson AS CL ON L.id = CL.lessonId LEFT JOIN CourseChapter AS CC ON CL.chapterId = CC.chapterId WHERE CC.courseId ${ if (courseId == null) "IS" else "=" } ? AND CL.chapterId ${ if (chapterId == null) "IS" else "=" } ? ORDER BY L.priority",
      mapper = mapper,
      parameters = 2
    ) {
      // Each value is bound even when null, which fills the "IS ?" placeholder.
      bindLong(0, courseId)
      bindLong(1, chapterId)
    }

    override fun toString(): String = "Lesson.sq:selectAll"
  }
}
