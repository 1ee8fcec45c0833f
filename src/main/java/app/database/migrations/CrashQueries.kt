/*
 * Runs SQL against the crash table through a SqlDriver: it deletes a row by id, inserts or
 * replaces a whole row, reads last_insert_rowid(), and offers an observable query for up to a
 * given number of rows whose state is 0. Each write suspends until the driver finishes, then calls
 * notifyQueries with the "crash" key. SelectPostablesQuery registers its listeners on that same
 * key, so live selectPostables queries re-run after any delete or insert.
 */
package app.database.migrations

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class CrashQueries(
    driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
    /**
     * Removes the row with this id and then notifies crash listeners. An id with no row deletes
     * nothing but still sends the notification.
     */
    suspend fun deleteCrash(id: Long) {
      driver.execute(-1_474_584_496, """DELETE FROM crash WHERE id = ?""", 1) {
        bindLong(0, id)
      }.await()
      notifyQueries(-1_474_584_496) { emit ->
        emit("crash")
      }
    }

    suspend fun insertCrash(
        id: Long?,
        userId: Long?,
        deviceId: String,
        deviceManufacturer: String,
        deviceModel: String,
        appVersionCode: Long,
        appVersionName: String,
        osVersion: String,
        type: Long,
        message: String?,
        stackTrace: String?,
        state: Long,
        createdAt: Long,
    ) {
      // The values go in by position with no column list, so the bind order has to follow the
      // table's column order, and the count 13 has to equal the number of placeholders. OR REPLACE
      // swaps out a row that conflicts on a unique key instead of failing.
      driver.execute(-1_322_918_562, """
      |INSERT OR REPLACE INTO crash VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 13) {
        bindLong(0, id)
        bindLong(1, userId)
        bindString(2, deviceId)
        bindString(3, deviceManufacturer)
        bindString(4, deviceModel)
        bindLong(5, appVersionCode)
        bindString(6, appVersionName)
        bindString(7, osVersion)
        bindLong(8, type)
        bindString(9, message)
        bindString(10, stackTrace)
        bindLong(11, state)
        bindLong(12, createdAt)
      }.await()
      // The notification comes after await, so listeners query again only once the insert has run.
      notifyQueries(-1_322_918_562) { emit ->
        emit("crash")
      }
    }

    /**
     * SQLite returns the rowid of the most recent successful insert on the connection that runs
     * this statement.
     */
    fun lastInsertRowId(): ExecutableQuery<Long> = Query(1_074_961_157, driver, "crash.sq", "selectLastInsertRowId", """SELECT last_insert_rowid()""", {
      // SQLite gives 0 when nothing has been inserted on that connection, so the value is never
      // null here.
      it.getLong(0)!!
    })

  /**
   * Columns are read by index in the SELECT's order. The mapper gets the userId, message and
   * stackTrace columns as nullable and asserts all the others are non-null. For example, a limit
   * of 50 returns at most 50 rows whose state is 0.
   */
  fun <R : Any> selectPostables(limit: Long, mapper: (
            id: Long,
            userId: Long?,
            deviceId: String,
            deviceManufacturer: String,
            deviceModel: String,
            appVersionCode: Long,
            appVersionName: String,
            osVersion: String,
            type: Long,
            message: String?,
            stackTrace: String?,
            state: Long,
            createdAt: Long,
        ) ->
                R): Query<R> = SelectPostablesQuery(limit) { cursor ->
         mapper(
                cursor.getLong(0)!!,
                cursor.getLong(1),
                cursor.getString(2)!!,
                cursor.getString(3)!!,
                cursor.getString(4)!!,
                cursor.getLong(5)!!,
                cursor.getString(6)!!,
                cursor.getString(7)!!,
                cursor.getLong(8)!!,
                cursor.getString(9),
                cursor.getString(10),
                cursor.getLong(11)!!,
                cursor.getLong(12)!!,
            )
        }

    /**
     * Listeners added here are registered on the crash key, which is the key that deleteCrash and
     * insertCrash notify.
     */
    private inner class SelectPostablesQuery<out R : Any>(
        private val limit: Long,
        mapper: (SqlCursor) -> R,
    ) : Query<R>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("crash", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("crash", listener = listener)
        }

        /**
         * The limit is bound again on each run, so a re-execution after a notification uses the
         * limit the query was created with.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(600_684_312, """
        |SELECT crash.`id`, crash.`userId`, crash.`deviceId`, crash.`deviceManufacturer`, crash.`deviceModel`, crash.`appVersionCode`, crash.`appVersionName`, crash.`osVersion`, crash.`type`, crash.`message`, crash.`stackTrace`, crash.`state`, crash.`createdAt` FROM crash WHERE state = 0 LIMIT ?
        """.trimMargin(), mapper, 1) {
            bindLong(0, limit)
        }

        override fun toString(): String = "crash.sq:selectPostables"
    }
}
