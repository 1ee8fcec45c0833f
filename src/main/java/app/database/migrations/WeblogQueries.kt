/*
 * Holds the SQL statements and queries for WeblogTable, run through the driver given to the
 * constructor. Each write executes its statement, waits for it with await, and then calls
 * notifyQueries with the same integer identifier, emitting "WeblogTable". That makes listeners
 * registered under that table name re-run. The two select classes and countAll register under
 * "WeblogTable", so queries observing them refresh after any delete or insert here.
 * lastInsertRowId lists no table, so writes never notify it.
 */
package app.database.migrations

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class WeblogQueries(
    driver: SqlDriver
) : SuspendingTransacterImpl(driver) {
    suspend fun deleteAll() {
        // The trailing 0 is the number of bound parameters, because this statement has no
        // placeholders.
        driver.execute(1056642586, """DELETE FROM WeblogTable""", 0).await()
        notifyQueries(1056642586) { emit ->
            emit("WeblogTable")
        }
    }

    suspend fun deleteOldest(LIMIT: Long) {
        // Deletes up to LIMIT rows, picked by the subquery. With LIMIT 500, a table of 800 rows
        // loses 500 and a table of 300 loses all 300. Under SQLite's LIMIT rules, a negative value
        // removes every row.
        driver.execute(
                -495135666,
                """DELETE FROM WeblogTable WHERE id IN (SELECT id FROM WeblogTable LIMIT ?)""",
                1
            ) {
                bindLong(0, LIMIT)
            }.await()
        notifyQueries(-495135666) { emit ->
            emit("WeblogTable")
        }
    }

    suspend fun insertRow(
        id: Long?,
        request: String?,
        response: String?,
        error: String?
    ) {
        // Values fill the table's columns by position. If a uniqueness constraint conflicts,
        // SQLite replaces the existing row instead of failing the insert.
        driver.execute(
                -370338027,
                """INSERT OR REPLACE INTO WeblogTable VALUES (?, ?, ?, ?)""",
                4
            ) {
                // Bind indices here start at 0 and match the four placeholders in order.
                bindLong(0, id)
                bindString(1, request)
                bindString(2, response)
                bindString(3, error)
            }.await()
            notifyQueries(-370338027) { emit ->
                emit("WeblogTable")
            }
    }

    /**
     * last_insert_rowid() gives the rowid of the most recent successful insert on the same
     * connection.
     */
    fun lastInsertRowId(): ExecutableQuery<Long> =
        Query(
            -100246518,
            driver,
            "WeblogTable.sq",
            "lastInsertRowId",
            "SELECT last_insert_rowid()"
        ) { cursor ->
            val id = cursor.getLong(0)!!
            id
        }

    /**
     * request and response are read with !!, so a NULL in either column throws while the row is
     * mapped. error may be null.
     */
    fun <T : Any> selectById(
        id: Long,
        mapper: (Long, String, String, String?) -> T
    ): Query<T> = SelectByIdQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)
        )
    }

    fun <T : Any> selectPage(
        LIMIT: Long,
        OFFSET: Long,
        mapper: (Long, String, String, String?) -> T
    ): Query<T> = SelectPageQuery(LIMIT, OFFSET) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)
        )
    }

    fun countAll(): Query<Long> =
        Query(
            1407572326,
            arrayOf(
                "WeblogTable"
            ),
            driver,
            "WeblogTable.sq",
            "selectAllCount",
            "SELECT COUNT(*) FROM WeblogTable"
        ) { cursor ->
            val id = cursor.getLong(0)!!
            id
        }

    /**
     * The listener registers under the same table name that the writes emit, so this query
     * re-executes after each of them.
     */
    private inner class SelectByIdQuery<out T : Any>(
        private val id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener(
                *arrayOf(
                    "WeblogTable"
                ),
                listener = listener
            )
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(
                *arrayOf(
                    "WeblogTable"
                ),
                listener = listener
            )
        }

        override fun toString(): String = "WeblogTable.sq:select"

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            -92567208,
            "SELECT WeblogTable.`id`, WeblogTable.`request`, WeblogTable.`response`, WeblogTable.`error` FROM WeblogTable WHERE id = ?",
            mapper,
            1
        ) {
            bindLong(0, id)
        }
    }

    private inner class SelectPageQuery<out T : Any>(
        private val LIMIT: Long,
        private val OFFSET: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener(
                *arrayOf(
                    "WeblogTable"
                ),
                listener = listener
            )
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener(
                *arrayOf(
                    "WeblogTable"
                ),
                listener = listener
            )
        }

        override fun toString(): String = "WeblogTable.sq:selectAll"

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            -300623575,
            "SELECT WeblogTable.`id`, WeblogTable.`request`, WeblogTable.`response`, WeblogTable.`error` FROM WeblogTable ORDER BY id DESC LIMIT ? OFFSET ?",
            mapper,
            2
        ) {
            // LIMIT is bound first and OFFSET second, matching the order of the two placeholders.
            bindLong(0, LIMIT)
            bindLong(1, OFFSET)
        }
    }
}
