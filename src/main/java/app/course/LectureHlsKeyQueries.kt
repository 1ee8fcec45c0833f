/*
 * Writes and reads LectureHvyEntity rows, looked up by lectureId, with the same notify-and-listen
 * flow. insertLectureHlsKey awaits a positional INSERT OR REPLACE and notifies listeners on
 * LectureHvyEntity. LectureHlsKeySelectQuery registers for that table, so a Query from
 * selectByLectureId re-runs after each insert.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class LectureHlsKeyQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  public suspend fun insertLectureHlsKey(
    lectureId: Long?,
    v: String?,
    y: String?,
  ) {
    // All three inputs are nullable and bound as given, so rejecting NULLs is left to the table's
    // constraints. The VALUES bind by position in the table's column order.
    driver.execute(
      identifier = 542_986_739,
      sql = "INSERT OR REPLACE INTO LectureHvyEntity VALUES (?, ?, ?)",
      parameters = 3
    ) {
        bindLong(0, lectureId)
        bindString(1, v)
        bindString(2, y)
    }.await()
    notifyQueries(542_986_739) { emit ->
      emit("LectureHvyEntity")
    }
  }

  /**
   * The mapper reads all three columns with !!, so a row stored with a NULL through the nullable
   * insert parameters throws NullPointerException when read here.
   */
  public fun <T : Any> selectByLectureId(lectureId: Long, mapper: (
    lectureId: Long,
    v: String,
    y: String,
  ) -> T): Query<T> = LectureHlsKeySelectQuery(lectureId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  private inner class LectureHlsKeySelectQuery<out T : Any>(
    private val lectureId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LectureHvyEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LectureHvyEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = 820_757_558,
      sql = "SELECT LectureHvyEntity.`lectureId`, LectureHvyEntity.`v`, LectureHvyEntity.`y` FROM LectureHvyEntity WHERE lectureId = ?",
      mapper = mapper,
      parameters = 1
    ) {
        bindLong(0, lectureId)
    }

    override fun toString(): String = "LectureHvy.sq:select"
  }
}
