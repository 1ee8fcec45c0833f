/*
 * Saves and reads five-column LastCourseLectureEntity rows, looked up by courseId.
 * insertLastCourseLecture copies the fields of a LastCourseLectureEntity into a statement, awaits
 * it, then notifies listeners on the table. LastCourseLectureSelectQuery registers for that table,
 * so a Query from selectByCourseId re-runs after each insert.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class LastCourseLectureQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  public suspend fun insertLastCourseLecture(lastCourseLectureEntity: LastCourseLectureEntity) {
    // Naming the columns ties each ? to its column whatever the table's column order. A row that
    // clashes on a primary-key or unique constraint is deleted before the new one goes in.
    driver.execute(
      identifier = 1_444_144_949,
      sql = "INSERT OR REPLACE INTO LastCourseLectureEntity (courseId, chapterId, lessonId, lectureId, position) VALUES (?, ?, ?, ?, ?)",
      parameters = 5
    ) {
        bindLong(0, lastCourseLectureEntity.courseId)
        bindLong(1, lastCourseLectureEntity.chapterId)
        bindLong(2, lastCourseLectureEntity.lessonId)
        bindLong(3, lastCourseLectureEntity.lectureId)
        bindLong(4, lastCourseLectureEntity.position)
    }.await()
    notifyQueries(1_444_144_949) { emit ->
      emit("LastCourseLectureEntity")
    }
  }

  /**
   * All five columns are read with !!, so a NULL in any of them throws NullPointerException before
   * the mapper is called.
   */
  public fun <T : Any> selectByCourseId(courseId: Long, mapper: (
    courseId: Long,
    chapterId: Long,
    lessonId: Long,
    lectureId: Long,
    position: Long,
  ) -> T): Query<T> = LastCourseLectureSelectQuery(courseId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!
    )
  }

  private inner class LastCourseLectureSelectQuery<out T : Any>(
    private val courseId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LastCourseLectureEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LastCourseLectureEntity", listener = listener)
    }

    /**
     * Filters on courseId only, with no ORDER BY or LIMIT, so if several rows match, their order
     * is left to SQLite.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 1_721_915_768,
      sql = "SELECT LastCourseLectureEntity.`courseId`, LastCourseLectureEntity.`chapterId`, LastCourseLectureEntity.`lessonId`, LastCourseLectureEntity.`lectureId`, LastCourseLectureEntity.`position` FROM LastCourseLectureEntity WHERE courseId = ?",
      mapper = mapper,
      parameters = 1
    ) {
        bindLong(0, courseId)
    }

    override fun toString(): String = "LastCourseLecture.sq:select"
  }
}
