/*
 * Reads and writes rows of the ChapterEntity table through a SQLDelight driver. Each write runs
 * its statement, suspends until it finishes, then notifies listeners on ChapterEntity so that live
 * queries re-run. Each read returns a Query that touches the database only when executed. The ten
 * selected columns come back in table order and go to a mapper the caller supplies. The lookup by
 * course joins CourseChapter and listens on both tables.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ChapterQueries internal constructor(
  driver: SqlDriver
) : TransacterImpl(
  driver
) {
  /**
   * Replaces any existing row with the same id as a whole, so every column, studiedLecturesCount
   * included, takes the passed chapter's value. Bind positions 0..9 must follow the column list
   * order.
   */
  suspend fun insertChapter(chapter: ChapterEntity)  {
    val statement__ = driver.execute(-1418653995, """INSERT OR REPLACE INTO ChapterEntity (id, title, description, picture, lessonCount, lectureCount, studiedLecturesCount, requirePreviousView, priority, exam) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 10) {
      bindLong(0, chapter.id)
      bindString(1, chapter.title)
      bindString(2, chapter.description)
      bindString(3, chapter.picture)
      bindLong(4, chapter.lessonCount)
      bindLong(5, chapter.lectureCount)
      bindLong(6, chapter.studiedLecturesCount)
      bindLong(7, chapter.requirePreviousView)
      bindLong(8, chapter.priority)
      bindString(9, chapter.exam)
    }
    // Awaiting here, before notifyQueries, makes listeners re-query only after the row has been
    // written.
    statement__.await()
    notifyQueries(-1418653995) { emit ->
      emit("ChapterEntity")
    }
  }

  /**
   * The mapper gets columns 0..9. Description, picture and exam stay nullable; the other columns
   * are unwrapped with !!.
   */
  fun <T : Any> selectById(chapterId: Long, mapper: (
    id: Long,
    title: String,
    description: String?,
    picture: String?,
    lessonCount: Long,
    lectureCount: Long,
    studiedLecturesCount: Long,
    requirePreviousView: Long,
    priority: Long,
    exam: String?
  ) -> T): Query<T> = ChapterByIdQuery(chapterId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * Returns the chapters linked to courseId through CourseChapter, sorted by ascending priority.
   */
  fun <T : Any> selectByCourseId(courseId: Long?, mapper: (
    id: Long,
    title: String,
    description: String?,
    picture: String?,
    lessonCount: Long,
    lectureCount: Long,
    studiedLecturesCount: Long,
    requirePreviousView: Long,
    priority: Long,
    exam: String?
  ) -> T): Query<T> = ChapterByCourseQuery(courseId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * If no row has chapterId, nothing changes, but listeners are still notified.
   */
  suspend fun updateStudiedLecturesCount(studiedLecturesCount: Long, chapterId: Long)  {
    val statement__ = driver.execute(-2074213721, """UPDATE ChapterEntity SET studiedLecturesCount = ? WHERE id = ?""", 2) {
      bindLong(0, studiedLecturesCount)
      bindLong(1, chapterId)
    }
    statement__.await()
    notifyQueries(-2074213721) { emit ->
      emit("ChapterEntity")
    }
  }

  /**
   * Keeps the chapter id and binds it on every execution, so a re-run after a notification reads
   * that chapter's current row.
   */
  private inner class ChapterByIdQuery<T : Any>(
    public val chapterId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Registers only on ChapterEntity, since this select reads no other table.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChapterEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChapterEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1140883176, """SELECT ChapterEntity.`id`, ChapterEntity.`title`, ChapterEntity.`description`, ChapterEntity.`picture`, ChapterEntity.`lessonCount`, ChapterEntity.`lectureCount`, ChapterEntity.`studiedLecturesCount`, ChapterEntity.`requirePreviousView`, ChapterEntity.`priority`, ChapterEntity.`exam` FROM ChapterEntity WHERE id = ?""", mapper, 1) {
      bindLong(0, chapterId)
    }

    override fun toString(): String = "Chapter.sq:select"
  }

  private inner class ChapterByCourseQuery<T : Any>(
    public val courseId: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Also listening on CourseChapter means adding or removing a link re-runs this query too.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChapterEntity", "CourseChapter", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChapterEntity", "CourseChapter", listener = listener)
    }

    // A null courseId has to be compared with IS, since "= NULL" never matches
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT CH.`id`, CH.`title`, CH.`description`, CH.`picture`, CH.`lessonCount`, CH.`lectureCount`, CH.`studiedLecturesCount`, CH.`requirePreviousView`, CH.`priority`, CH.`exam` FROM ChapterEntity AS CH LEFT JOIN CourseChapter AS CC ON CH.id = CC.chapterId WHERE CC.courseId ${ if (courseId == null) "IS" else "=" } ? ORDER BY CH.priority", mapper, 1) {
      bindLong(0, courseId)
    }

    override fun toString(): String = "Chapter.sq:selectAll"
  }
}
