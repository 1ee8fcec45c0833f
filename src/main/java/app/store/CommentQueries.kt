/*
 * Runs the SQL for comment rows stored per product against a SqlDriver: deleting every comment of
 * one product, inserting or replacing one comment, counting a product's comments and reading one
 * page of them newest first. The two writes run a statement through the driver and then report the
 * "CommentEntity" table as changed. The two reads return lazy Query objects whose inner classes
 * bind the arguments when executed and subscribe their listeners to that same table, so each write
 * makes live readers run again. Top-level helpers bind entity fields to statement slots and turn
 * cursor rows into the caller's mapper arguments.
 */
package app.store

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
   * Deletes every comment whose productId matches, so a product with no comments leaves the table
   * unchanged.
   */
  public suspend fun deleteByProductId(productId: Long) {
    driver.execute(
        identifier = 2121453987,
        sql = """DELETE FROM CommentEntity WHERE productId = ?""",
        parameters = 1,
        binders = { bindProductIdArg(productId, this) }
    ).await()
    // Called only after the delete has finished (await), so listeners re-query data that already
    // reflects the change; inside a transaction the notice is held until the transaction ends.
    notifyQueries(2121453987) { emit -> emitCommentTable(emit) }
  }

  /**
   * A new row that clashes on a unique key replaces the stored row instead of failing, so the same
   * comment can be saved again to update it.
   */
  public suspend fun insertComment(entity: CommentEntity) {
    driver.execute(
        identifier = 195943727,
        sql = """INSERT OR REPLACE INTO CommentEntity (id, productId, title, comment, commentedAt, recommended, purchased, status, user) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        parameters = 9,
        binders = { bindCommentEntity(entity, this) }
    ).await()
    notifyQueries(195943727) { emit -> emitCommentTableRefresh(emit) }
  }

  /**
   * The count comes back as a single Long, 0 for a product with no comments.
   */
  public fun selectCountByProductId(productId: Long): Query<Long> = CommentCountQuery(productId) {
      cursor ->
    mapCursorToLong(cursor)
  }

  /**
   * Returns one page of a product's comments, newest commentedAt first; limit 20 with offset 40
   * yields the 41st to 60th newest comments, or fewer near the end.
   */
  public fun <T : Any> selectPage(
    productId: Long,
    limit: Long,
    offset: Long,
    mapper: (
      id: Long,
      productId: Long,
      title: String?,
      comment: String,
      commentedAt: Long,
      recommended: Long?,
      purchased: Long,
      status: Long,
      user: String
    ) -> T,
  ): Query<T> = CommentPageQuery(productId, limit, offset) { cursor ->
    mapCommentRow(mapper, cursor)
  }

  private inner class CommentCountQuery<out T : Any>(
    private val productId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The productId is bound only when the query is executed, not when this object is built.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      driver.executeQuery(-1301027456, """SELECT COUNT(*) FROM CommentEntity WHERE productId = ?""", mapper, 1)
        {
      bindProductId(this)
    }

    /**
     * Listeners watch the whole CommentEntity table, so a change to any product's comments re-runs
     * this count.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CommentEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CommentEntity", listener = listener)
    }

    public override fun toString(): String = "Comment.sq:selectAllCount"

    private fun bindProductId(statement: SqlPreparedStatement) {
      statement.bindLong(0, productId)
    }
  }

  private inner class CommentPageQuery<out T : Any>(
    private val productId: Long,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The mapper is applied once per returned row, and the ORDER BY keeps page boundaries stable
     * across offsets.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1376321209, """SELECT CommentEntity.`id`, CommentEntity.`productId`, CommentEntity.`title`, CommentEntity.`comment`, CommentEntity.`commentedAt`, CommentEntity.`recommended`, CommentEntity.`purchased`, CommentEntity.`status`, CommentEntity.`user` FROM CommentEntity WHERE productId = ? ORDER BY commentedAt DESC LIMIT ? OFFSET ?""", mapper, 3) {
      bindPageArgs(this)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("CommentEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CommentEntity", listener = listener)
    }

    public override fun toString(): String = "Comment.sq:selectAllWithLimitOffset"

    /**
     * Slots 0 to 2 match the three ? markers in WHERE, LIMIT and OFFSET in that order; swapping
     * them would page by the wrong values.
     */
    private fun bindPageArgs(statement: SqlPreparedStatement) {
      with(statement) {
        bindLong(0, productId)
        bindLong(1, limit)
        bindLong(2, offset)
      }
    }
  }
}

private fun emitCommentTable(emit: (String) -> Unit) {
  emit("CommentEntity")
}

private fun bindProductIdArg(productId: Long, statement: SqlPreparedStatement) {
  statement.bindLong(0, productId)
}

private fun emitCommentTableRefresh(emit: (String) -> Unit) {
  emit("CommentEntity")
}

/**
 * Slot indices follow the column list of the INSERT, 0 for id through 8 for user; a new column
 * must be added in both places.
 */
private fun bindCommentEntity(entity: CommentEntity, statement: SqlPreparedStatement) {
  with(statement) {
    bindLong(0, entity.id)
    bindLong(1, entity.productId)
    // A null title is bound as SQL NULL.
    bindString(2, entity.title)
    bindString(3, entity.comment)
    bindLong(4, entity.commentedAt)
    // A null recommended value is also stored as NULL.
    bindLong(5, entity.recommended)
    bindLong(6, entity.purchased)
    bindLong(7, entity.status)
    bindString(8, entity.user)
  }
}

/**
 * COUNT(*) always yields one non-null value, so the non-null assertion holds.
 */
private fun mapCursorToLong(cursor: SqlCursor): Long = cursor.getLong(0)!!

/**
 * Reads columns in SELECT order; title and recommended pass through as nullable, while a NULL in
 * any other column fails the non-null assertion with an exception.
 */
private fun <T : Any> mapCommentRow(
  mapper: (
    id: Long,
    productId: Long,
    title: String?,
    comment: String,
    commentedAt: Long,
    recommended: Long?,
    purchased: Long,
    status: Long,
    user: String
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1)!!,
  cursor.getString(2),
  cursor.getString(3)!!,
  cursor.getLong(4)!!,
  cursor.getLong(5),
  cursor.getLong(6)!!,
  cursor.getLong(7)!!,
  cursor.getString(8)!!,
)
