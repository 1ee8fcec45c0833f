/*
 * Runs suspend writes and an observable read against the CertificateMasterCourseEntity table
 * through a SqlDriver. Each write awaits its statement and only then notifies listeners registered
 * under the table name. That notification makes any live SelectSortedWithTypeQuery re-run. The
 * select returns a Query that reads each cursor row by column position and passes the values to a
 * mapper supplied by the caller.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class CertificateMasterCourseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Removes every row for the course, and emits its notification only after the delete has
   * finished.
   */
  public suspend fun deleteByCourseId(courseId: Long) {
    driver.execute(1994994895, """DELETE FROM CertificateMasterCourseEntity WHERE courseId = ?""", 1) {
      bindLong(0, courseId)
    }.await()
    notifyQueries(1994994895) { emit -> emit("CertificateMasterCourseEntity") }
  }

  public suspend fun insert(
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
    // INSERT OR REPLACE overwrites an existing row that clashes on a unique key instead of
    // failing. The positional VALUES list must match the table's column order, and 10 is the
    // bound-parameter count.
    driver.execute(1322558492,
        """INSERT OR REPLACE INTO CertificateMasterCourseEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        10) {
      // Bind indexes are zero-based and follow the column order, so reordering them would shift
      // values into the wrong columns.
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
    notifyQueries(1322558492) { emit -> emit("CertificateMasterCourseEntity") }
  }

  public fun <T : Any> selectSortedWithType(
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
  ): Query<T> = SelectSortedWithTypeQuery(courseId, type) { cursor ->
    val id = cursor.getLong(0)!!
    // The trailing underscore keeps these names distinct from the function parameters courseId and
    // type, which are also in scope here.
    val courseId_ = cursor.getLong(1)!!
    val type_ = cursor.getString(2)!!
    val status = cursor.getLong(3)!!
    // Nullable columns are read without !!, while non-null columns assert, so a NULL in one of
    // those throws.
    val disscountCode = cursor.getString(4)
    val price = cursor.getString(5)!!
    val fileName = cursor.getString(6)
    val purchasedAt = cursor.getLong(7)
    val descriptions = cursor.getString(8)
    val address = cursor.getString(9)
    mapper(
      id,
      courseId_,
      type_,
      status,
      disscountCode,
      price,
      fileName,
      purchasedAt,
      descriptions,
      address
    )
  }

  private inner class SelectSortedWithTypeQuery<out T : Any>(
    public val courseId: Long,
    public val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is keyed only by table name, so any write to the table notifies this query
     * whatever its courseId or type.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CertificateMasterCourseEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CertificateMasterCourseEntity", listener = listener)
    }

    /**
     * Rows come back newest id first; for example, ids 3, 7 and 5 arrive as 7, 5, 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(195238716, """SELECT CertificateMasterCourseEntity.`id`, CertificateMasterCourseEntity.`courseId`, CertificateMasterCourseEntity.`type`, CertificateMasterCourseEntity.`status`, CertificateMasterCourseEntity.`disscountCode`, CertificateMasterCourseEntity.`price`, CertificateMasterCourseEntity.`fileName`, CertificateMasterCourseEntity.`purchasedAt`, CertificateMasterCourseEntity.`descriptions`, CertificateMasterCourseEntity.`address` FROM CertificateMasterCourseEntity  WHERE courseId = ? AND type = ? ORDER BY id DESC""", mapper, 2) {
      bindLong(0, courseId)
      bindString(1, type)
    }

    override fun toString(): String = "CertificateMasterCourse.sq:selectSortedWithType"
  }
}
