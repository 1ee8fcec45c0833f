/*
 * Writes, deletes and reads CertificateCourseEntity rows through a SqlDelight driver. Each write
 * awaits the driver and then calls notifyQueries for the table. SelectByCourseAndTypeQuery
 * registers its listeners on that same table name, so a Query from selectByCourseAndType re-runs
 * after every insert or delete. Reads pass each cursor row to a caller-supplied mapper in SELECT
 * column order.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CertificateCourseQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Removes every row for courseId; if none match, the statement still succeeds and listeners are
   * still notified.
   */
  public suspend fun deleteCertificateCourseByCourseId(courseId: Long) {
    driver.execute(
      identifier = 1_880_805_777,
      sql = "DELETE FROM CertificateCourseEntity WHERE courseId = ?",
      parameters = 1
    ) {
        bindLong(0, courseId)
    }.await()
    notifyQueries(1_880_805_777) { emit ->
      emit("CertificateCourseEntity")
    }
  }

  public suspend fun insertCertificateCourse(
    id: Long?,
    courseId: Long,
    type: String,
    status: Long,
    disscountCode: String?,
    price: String,
    fileName: String?,
    purchasedAt: Long?,
    descriptions: String?,
    address: String?,
  ) {
    // With no column list, the ten values bind by position and must follow the table's column
    // order. On a primary-key or unique clash, SQLite deletes the old row and inserts this one, so
    // the call also acts as an update.
    driver.execute(
      identifier = 1_116_298_138,
      sql = "INSERT OR REPLACE INTO CertificateCourseEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
      parameters = 10
    ) {
        bindLong(0, id)
        bindLong(1, courseId)
        bindString(2, type)
        bindLong(3, status)
        bindString(4, disscountCode)
        bindString(5, price)
        bindString(6, fileName)
        bindLong(7, purchasedAt)
        bindString(8, descriptions)
        bindString(9, address)
    }.await()
    notifyQueries(1_116_298_138) { emit ->
      emit("CertificateCourseEntity")
    }
  }

  /**
   * Only builds the Query; the SQL runs when the caller executes it. id, courseId, type, status
   * and price are read with !!, so a NULL in any of them throws NullPointerException, while the
   * other five columns reach the mapper as nullable.
   */
  public fun <T : Any> selectByCourseAndType(
    courseId: Long,
    type: String,
    mapper: (
      id: Long,
      courseId: Long,
      type: String,
      status: Long,
      disscountCode: String?,
      price: String,
      fileName: String?,
      purchasedAt: Long?,
      descriptions: String?,
      address: String?,
    ) -> T,
  ): Query<T> = SelectByCourseAndTypeQuery(courseId, type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9)
    )
  }

  private inner class SelectByCourseAndTypeQuery<out T : Any>(
    private val courseId: Long,
    private val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on the table name is what lets the notifyQueries calls in the insert and delete
     * above reach this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CertificateCourseEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CertificateCourseEntity", listener = listener)
    }

    /**
     * ORDER BY id DESC puts the highest id first: rows with ids 4, 9 and 6 come back as 9, 6, 4.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -2_025_202_118,
      sql = "SELECT CertificateCourseEntity.`id`, CertificateCourseEntity.`courseId`, CertificateCourseEntity.`type`, CertificateCourseEntity.`status`, CertificateCourseEntity.`disscountCode`, CertificateCourseEntity.`price`, CertificateCourseEntity.`fileName`, CertificateCourseEntity.`purchasedAt`, CertificateCourseEntity.`descriptions`, CertificateCourseEntity.`address` FROM CertificateCourseEntity  WHERE courseId = ? AND type = ? ORDER BY id DESC",
      mapper = mapper,
      parameters = 2
    ) {
        bindLong(0, courseId)
        bindString(1, type)
    }

    override fun toString(): String = "CertificateCourse.sq:selectSortedWithType"
  }
}
