/*
 * Reads and writes rows of the CommentEntity table through an SqlDriver, with suspending writes.
 * The two readers, one page of a course's comments newest first and that course's comment count,
 * are built as Query objects that run their SQL only when executed and subscribe to changes under
 * the table name "CommentEntity". The two writers, an upsert and a delete by course, await the
 * driver and then call notifyQueries with that same table name, so any listening page or count
 * query is told to re-run. Each statement uses one fixed numeric identifier in both its execute
 * and notify calls.
 */
package app.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class CommentQueries(
    driver: SqlDriver
) : SuspendingTransacterImpl(driver) {

    /**
     * Holds its three arguments until execute runs, so one instance re-executes with the same
     * course, limit and offset every time its listeners fire.
     */
    private inner class CommentPageQuery<out T : Any>(
        private val courseId: Long,
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -1196042767,
                "SELECT CommentEntity.`id`, CommentEntity.`courseId`, CommentEntity.`comment`, CommentEntity.`commentedAt`, CommentEntity.`status`, CommentEntity.`user`, CommentEntity.`replyCount`, CommentEntity.`replyTo` FROM CommentEntity WHERE courseId = ? ORDER BY commentedAt DESC LIMIT ? OFFSET ?",
                mapper,
                3
            ) {
                // Binding is deferred to this block, which the driver calls on the prepared
                // statement before the cursor is read.
                bindPageParams(this)
            }
        override fun addListener(listener: Query.Listener) = driver.addListener(
            "CommentEntity",
            listener = listener
        )
        override fun removeListener(listener: Query.Listener) = driver.removeListener(
            "CommentEntity",
            listener = listener
        )
        override fun toString(): String = "Comment.sq:selectAllWithLimitOffset"
        /**
         * Indexes 0 to 2 follow the order of the three placeholders: courseId, then LIMIT, then
         * OFFSET; swapping limit and offset would page wrongly without raising any error.
         */
        private fun bindPageParams(statement: SqlPreparedStatement) {
            statement.bindLong(0, courseId)
            statement.bindLong(1, limit)
            statement.bindLong(2, offset)
        }
    }
    /**
     * Uses the same listener table name as the page query, so a count and a page shown together
     * are refreshed by the same table change.
     */
    private inner class CommentCountQuery(
        private val courseId: Long,
        mapper: (SqlCursor) -> Long
    ) : Query<Long>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -357440840,
                "SELECT COUNT(*) FROM CommentEntity WHERE courseId = ?",
                mapper,
                1
            ) { bindCountParams(this) }
        override fun addListener(listener: Query.Listener) = driver.addListener(
            "CommentEntity",
            listener = listener
        )
        override fun removeListener(listener: Query.Listener) = driver.removeListener(
            "CommentEntity",
            listener = listener
        )
        override fun toString(): String = "Comment.sq:selectAllCount"
        private fun bindCountParams(statement: SqlPreparedStatement) {
            statement.bindLong(0, courseId)
        }
    }

    suspend fun insertComment(entity: CommentEntity) {
        driver.execute(
            -596077977,
            "INSERT OR REPLACE INTO CommentEntity (id, courseId, comment, commentedAt, status, user, replyCount, replyTo) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            8
        ) { bindComment(entity) }
            .await()
        // Notification happens only after await returns, so listeners re-query a table that
        // already holds the new row; if execute throws, nothing is notified.
        notifyQueries(-596077977) { emitCommentTableChange(it) }
    }

    suspend fun deleteCommentsByCourse(courseId: Long) {
        driver.execute(
            357214581,
            "DELETE FROM CommentEntity WHERE courseId = ?",
            1
        ) { bindCourseId(courseId) }
            .await()
        // Listeners are notified even when the course had no comments and nothing was deleted.
        notifyQueries(357214581) { emitCommentTable(it) }
    }

    /**
     * COUNT(*) always yields exactly one non-null row, so the !! cannot fail here; a course with
     * no comments gives 0.
     */
    fun countComments(courseId: Long): Query<Long> = CommentCountQuery(
        courseId
    ) { cursor ->
        val result = cursor.getLong(0)!!
        result
    }

    /**
     * Pages by offset: with limit 20 and offset 40 the result is the 41st to 60th comment of that
     * course in descending commentedAt order. Rows with equal commentedAt have no further
     * ordering, so they may move between pages.
     */
    fun <T : Any> selectCommentsPage(
        courseId: Long,
        limit: Long,
        offset: Long,
        mapper: (Long, Long, String?, Long, Long, String, Long, String?) -> T
    ): Query<T> = CommentPageQuery(
        courseId,
        limit,
        offset
    ) { cursor ->
        mapCommentRow(mapper, cursor)
    }

    private fun emitCommentTableChange(emit: (String) -> Unit) {
        emit("CommentEntity")
    }

    private fun emitCommentTable(emit: (String) -> Unit) {
        emit("CommentEntity")
    }

    private fun SqlPreparedStatement.bindCourseId(courseId: Long) {
        bindLong(0, courseId)
    }

    private fun SqlPreparedStatement.bindComment(entity: CommentEntity) {
        bindLong(0, entity.id)
        bindLong(1, entity.courseId)
        bindString(2, entity.comment)
        bindLong(3, entity.commentedAt)
        bindLong(4, entity.status)
        bindString(5, entity.user)
        bindLong(6, entity.replyCount)
        bindString(7, entity.replyTo)
    }

    /**
     * Columns 2 (comment) and 7 (replyTo) are passed through as nullable; every other column is
     * forced with !!, so a NULL there throws NullPointerException while that row is mapped.
     */
    private fun <T : Any> mapCommentRow(
        mapper: (Long, Long, String?, Long, Long, String, Long, String?) -> T,
        cursor: SqlCursor
    ) = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getString(2),
        cursor.getLong(3)!!,
        cursor.getLong(4)!!,
        cursor.getString(5)!!,
        cursor.getLong(6)!!,
        cursor.getString(7)
    )
}
