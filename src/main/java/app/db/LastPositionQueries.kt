/*
 * Reads and writes the LastPositionEntity table through a SQLDelight driver. getLastPosition
 * returns a live Query whose listeners are registered on that table name. After its write
 * completes, insertLastPosition emits the same table name, so observers of the query re-run after
 * each insert.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class LastPositionQueries(driver: SqlDriver) : SuspendingTransacterImpl(driver) {
    /**
     * Maps column 0, the page, to Long; the !! throws if a row holds a null page.
     */
    fun getLastPosition(bookId: Long, userId: Long): Query<Long> = LastPositionQuery(bookId, userId) { cursor ->
        cursor.getLong(0)!!
    }

    private inner class LastPositionQuery<out T : Any>(
        private val bookId: Long,
        private val userId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        public override fun addListener(listener: Query.Listener) {
            driver.addListener(*arrayOf("LastPositionEntity"), listener = listener)
        }

        public override fun removeListener(listener: Query.Listener) {
            driver.removeListener(*arrayOf("LastPositionEntity"), listener = listener)
        }

        /**
         * There are two placeholders, bound in order to bookId and userId.
         */
        public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(432491386, """SELECT page FROM LastPositionEntity WHERE bookId = ? AND userId = ?""", mapper, 2) {
            bindLong(0, bookId)
            bindLong(1, userId)
        }

        override fun toString(): String = "LastPosition.sq:getLastPosition"
    }

    suspend fun insertLastPosition(entity: LastPositionEntity) {
        // A row that clashes on a unique key is replaced instead of making the insert fail.
        driver.execute(1488786932, """INSERT OR REPLACE INTO LastPositionEntity (bookId, userId, page, createdAt) VALUES (?, ?, ?, ?)""", 4) {
            bindInsert(entity, this)
        }.await()
        notifyQueries(1488786932) { emit -> notifyTableChanged(emit) }
    }

    /**
     * The indexes follow the column order of the INSERT statement.
     */
    private fun bindInsert(entity: LastPositionEntity, execute: SqlPreparedStatement) {
        execute.bindLong(0, entity.bookId)
        execute.bindLong(1, entity.userId)
        execute.bindLong(2, entity.page)
        execute.bindLong(3, entity.createdAt)
    }

    private fun notifyTableChanged(emit: (String) -> Unit) {
        emit("LastPositionEntity")
    }
}
