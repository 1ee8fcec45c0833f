/*
 * Stores and looks up MasterCourseEntity rows by id through an SqlDriver. selectMasterCourse
 * returns a Query that runs its SELECT only when executed and listens for changes under the table
 * name "MasterCourseEntity". insertMasterCourse upserts one row from a MasterCourse value, awaits
 * the driver, then notifies that same table name so those queries re-run. Binding on write and
 * mapping on read both follow the same eleven-column order, from id through certificate.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class MasterCourseQueries(
    driver: SqlDriver
) : TransacterImpl(driver) {

    /**
     * Keeps the id so that every re-execution after a table change looks up the same row; an
     * absent id gives a result with no rows.
     */
    private inner class MasterCourseQuery<out T : Any>(
        private val id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -642585914,
                "SELECT MasterCourseEntity.`id`, MasterCourseEntity.`title`, MasterCourseEntity.`description`, MasterCourseEntity.`picture`, MasterCourseEntity.`attributes`, MasterCourseEntity.`intro`, MasterCourseEntity.`purchased`, MasterCourseEntity.`price`, MasterCourseEntity.`productCode`, MasterCourseEntity.`exam`, MasterCourseEntity.`certificate` FROM MasterCourseEntity WHERE id = ?",
                mapper,
                1
            ) {
                bindId(this)
            }
        override fun addListener(listener: Query.Listener) = driver.addListener(
            "MasterCourseEntity",
            listener = listener
        )
        override fun removeListener(listener: Query.Listener) = driver.removeListener(
            "MasterCourseEntity",
            listener = listener
        )
        override fun toString(): String = "MasterCourse.sq:select"
        private fun bindId(statement: SqlPreparedStatement) {
            statement.bindLong(0, id)
        }
    }

    /**
     * On a key conflict the existing row is replaced as a whole, so all eleven columns take the
     * values from entity.
     */
    suspend fun insertMasterCourse(entity: MasterCourse) {
        driver.execute(
            -920356733,
            "INSERT OR REPLACE INTO MasterCourseEntity (id, title, description, picture, attributes, intro, purchased, price, productCode, exam, certificate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            11
        ) { bindMasterCourse(entity) }
            .await()
        // Runs only after the write completes, telling every MasterCourseEntity listener,
        // including open selectMasterCourse queries, to re-query.
        notifyQueries(-920356733) { emitMasterCourseTable(it) }
    }

    fun <T : Any> selectMasterCourse(
        id: Long,
        mapper: (Long, String?, String?, String?, String?, String?, Long, String?, String?, String?, String?) -> T
    ): Query<T> = MasterCourseQuery(
        id
    ) { cursor ->
        mapMasterCourse(mapper, cursor)
    }

    private fun emitMasterCourseTable(emit: (String) -> Unit) {
        emit("MasterCourseEntity")
    }

    /**
     * Index order must match the column list in the INSERT; purchased is bound as a Long while
     * price stays a String.
     */
    private fun SqlPreparedStatement.bindMasterCourse(entity: MasterCourse) {
        bindLong(0, entity.id)
        bindString(1, entity.title)
        bindString(2, entity.description)
        bindString(3, entity.picture)
        bindString(4, entity.attributes)
        bindString(5, entity.intro)
        bindLong(6, entity.purchased)
        bindString(7, entity.price)
        bindString(8, entity.productCode)
        bindString(9, entity.exam)
        bindString(10, entity.certificate)
    }

    /**
     * Only id and purchased are read with !!, so a NULL in either throws while mapping; the other
     * nine columns reach mapper as nullable strings.
     */
    private fun <T : Any> mapMasterCourse(
        mapper: (Long, String?, String?, String?, String?, String?, Long, String?, String?, String?, String?) -> T,
        cursor: SqlCursor
    ) = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getLong(6)!!,
        cursor.getString(7),
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10)
    )
}
