/*
 * Stores lectures and reads them back through the lesson, chapter and course link tables. insert
 * and updateIsStudied each await their statement before notifying LectureEntity listeners, so live
 * selectLectures queries re-run only after the write has finished. selectLectures wraps a
 * SelectAllQuery that left-joins LectureEntity through LessonLecture, ChapterLesson and
 * CourseChapter, filters on three optional ids and orders by priority. Each row is read by column
 * position and handed to the caller's mapper.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class LectureQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * A row that conflicts on a unique key is replaced wholesale, so its isStudied takes whatever
   * value lectureDetail carries.
   */
  public suspend fun insert(lectureDetail: LectureEntity) {
    // The column list is named here, so binding order follows the list rather than the table
    // layout.
    driver.execute(-624060730,
        """INSERT OR REPLACE INTO LectureEntity (id, title, description, picture, isFree, isStudied, priority, media, attachments) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
      bindLong(0, lectureDetail.id)
      bindString(1, lectureDetail.title)
      bindString(2, lectureDetail.description)
      bindString(3, lectureDetail.picture)
      bindLong(4, lectureDetail.isFree)
      bindLong(5, lectureDetail.isStudied)
      bindLong(6, lectureDetail.priority)
      bindString(7, lectureDetail.media)
      bindString(8, lectureDetail.attachments)
    }.await()
    notifyQueries(-624060730) { emit -> emit("LectureEntity") }
  }

  /**
   * courseId_ is compared with CL.chapterId, not with a course id.
   */
  public fun <T : Any> selectLectures(
    courseId: Long?,
    courseId_: Long?,
    lessonId: Long?,
    mapper: (
      id: Long,
      title: String,
      description: String?,
      picture: String?,
      isFree: Long,
      isStudied: Long,
      priority: Long,
      media: String?,
      attachments: String?,
    ) -> T,
  ): Query<T> = SelectAllQuery(courseId, courseId_, lessonId) { cursor ->
    val id = cursor.getLong(0)!!
    val title = cursor.getString(1)!!
    val description = cursor.getString(2)
    val picture = cursor.getString(3)
    // isFree, isStudied and priority use !!, so a NULL in any of these columns throws while
    // mapping.
    val isFree = cursor.getLong(4)!!
    val isStudied = cursor.getLong(5)!!
    val priority = cursor.getLong(6)!!
    val media = cursor.getString(7)
    val attachments = cursor.getString(8)
    mapper(
      id,
      title,
      description,
      picture,
      isFree,
      isStudied,
      priority,
      media,
      attachments
    )
  }

  /**
   * Holds the three ids so that execute rebuilds the SQL text on every run, because the comparison
   * operator in each clause depends on whether that id is null.
   */
  private inner class SelectAllQuery<out T : Any>(
    public val courseId: Long?,
    public val courseId_: Long?,
    public val lessonId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The query joins four tables, so a write to any of them must trigger a re-query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LectureEntity", "LessonLecture", "ChapterLesson", "CourseChapter", listener =
          listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LectureEntity", "LessonLecture", "ChapterLesson", "CourseChapter", listener
          = listener)
    }

    // A null parameter is compared with IS so that it matches NULL columns
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT LT.`id`, LT.`title`, LT.`description`, LT.`picture`, LT.`isFree`, LT.`isStudied`, LT.`priority`, LT.`media`, LT.`attachments` FROM LectureEntity AS LT LEFT JOIN LessonLecture AS LL ON LT.id = LL.lectureId LEFT JOIN ChapterLesson AS CL ON LL.lessonId = CL.lessonId LEFT JOIN CourseChapter AS CC ON CL.chapterId = CC.chapterId WHERE CC.courseId ${ if (courseId == null) "IS" else "=" } ? AND CL.chapterId ${ if (courseId_ == null) "IS" else "=" } ? AND LL.lessonId ${ if (lessonId == null) "IS" else "=" } ? ORDER BY priority""", mapper, 3) {
      // Binds follow the order of the three clauses. For example, courseId 5, courseId_ 2 and
      // lessonId null give CC.courseId = 5, CL.chapterId = 2 and LL.lessonId IS NULL, so a null id
      // selects rows lacking that value rather than dropping the filter.
      bindLong(0, courseId)
      bindLong(1, courseId_)
      bindLong(2, lessonId)
    }

    override fun toString(): String = "Lecture.sq:selectAll"
  }

  public suspend fun updateIsStudied(isStudied: Long, id: Long) {
    // If no row has this id, the update changes nothing. Listeners are still notified.
    driver.execute(-1797850280,
        """UPDATE LectureEntity SET isStudied = ? WHERE id = ?""", 2) {
      bindLong(0, isStudied)
      bindLong(1, id)
    }.await()
    // Emitting only LectureEntity still reaches selectLectures, which listens on that table.
    notifyQueries(-1797850280) { emit -> emit("LectureEntity") }
  }
}
