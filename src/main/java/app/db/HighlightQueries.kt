/*
 * Wraps SQL reads and writes on the HighlightEntity table behind a SqlDriver, turning each read
 * into an observable Query and each write into a suspending statement. A read goes through a
 * public factory that builds a private inner Query subclass holding the filter values. When that
 * query runs, execute binds those values in placeholder order and passes each result row to a
 * private map function, which reads the columns by position and hands them to the caller's mapper.
 * Every read query registers its listeners on the driver under the name HighlightEntity, and every
 * write then calls notifyQueries emitting that same name, so any insert, update or delete marks
 * all these queries as changed. getLastInsertRowId is the exception: it is a plain executable
 * query with no listeners.
 */
package app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends SuspendingTransacterImpl, which supplies the driver used by every query here and the
 * notifyQueries call the write methods use to signal listeners.
 */
class HighlightQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Removes every row whose userId and clientId both match; bookId is not part of the filter, so a
   * matching row goes regardless of book. Listeners are notified even when no row matched.
   */
  suspend fun deleteHighlights(userId: Long, clientId: Long) {
    // Two placeholders, filled by bindDeleteArgs; await suspends until the driver has run the
    // statement, so the notification below only follows a finished delete.
    driver.execute(540875541, """DELETE FROM HighlightEntity WHERE userId = ? AND clientId = ?""", 2) {
      bindDeleteArgs(userId, clientId, this)
    }.await()
    // Signals every listener registered under HighlightEntity, which includes all the Query
    // objects this class returns; inside a transaction the library holds the notification until it
    // commits.
    notifyQueries(540875541) { emitHighlightEntityChange(it) }
  }

  /**
   * Binds by zero-based index in the DELETE's placeholder order, userId then clientId; swapping
   * them would delete different rows without any error.
   */
  private fun bindDeleteArgs(
    userId: Long,
    clientId: Long,
    statement: SqlPreparedStatement,
  ) {
    statement.bindLong(0, userId)
    statement.bindLong(1, clientId)
  }

  /**
   * Supplies the single table name whose listeners the delete notifies.
   */
  private fun emitHighlightEntityChange(emit: (String) -> Unit) {
    emit("HighlightEntity")
  }

  /**
   * Returns a Query for the row matching userId, bookId and clientId together. The caller's
   * twelve-argument mapper is adapted to a cursor mapper here, and no SQL runs until the Query is
   * executed or observed.
   */
  fun <T : Any> getHighlight(
    userId: Long,
    bookId: Long,
    clientId: Long,
    mapper: (
      clientId: Long,
      serverId: Long,
      userId: Long,
      bookId: Long,
      page: Long,
      pageLink: String,
      startPosition: Long,
      endPosition: Long,
      text: String,
      isUploaded: Long,
      isDeleted: Long,
      createdAt: Long,
    ) -> T,
  ): Query<T> = GetHighlight(userId, bookId, clientId) { cursor ->
    mapGetHighlight(mapper, cursor)
  }

  /**
   * Reads columns 0 to 11 in the SELECT's column order and passes them to the mapper; positions 5
   * and 8 are the two text columns. Each !! means a NULL in any column throws NullPointerException
   * before the mapper is reached. Reordering the SELECT list requires changing these indices to
   * match.
   */
  private fun <T : Any> mapGetHighlight(mapper: (
    clientId: Long,
    serverId: Long,
    userId: Long,
    bookId: Long,
    page: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    text: String,
    isUploaded: Long,
    isDeleted: Long,
    createdAt: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Inner so it can reach the outer driver; holds the three filter values until execute binds
   * them. The out variance on T is what lets bindArgs accept this instance as GetHighlight<Any>.
   */
  private inner class GetHighlight<out T : Any>(
    private val userId: Long,
    private val bookId: Long,
    private val clientId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole table, so a write to any highlight, not only the matched one, signals
     * this query.
     */
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-753226318,
        """SELECT HighlightEntity.`clientId`, HighlightEntity.`serverId`, HighlightEntity.`userId`, HighlightEntity.`bookId`, HighlightEntity.`page`, HighlightEntity.`pageLink`, HighlightEntity.`startPosition`, HighlightEntity.`endPosition`, HighlightEntity.`text`, HighlightEntity.`isUploaded`, HighlightEntity.`isDeleted`, HighlightEntity.`createdAt` FROM HighlightEntity WHERE userId = ? AND bookId = ? AND clientId = ?""",
        mapper, 3) {
      // The enclosing query is passed explicitly with this@GetHighlight because inside this lambda
      // this is the SqlPreparedStatement.
      bindArgs(this@GetHighlight, this)
    }

    /**
     * Identifies the query by its source label when the Query is printed.
     */
    override fun toString(): String = "Highlight.sq:getHighlight"

    /**
     * Indices follow the WHERE clause order userId, bookId, clientId.
     */
    private fun bindArgs(query: GetHighlight<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.bookId)
      statement.bindLong(2, query.clientId)
    }
  }

  /**
   * Exact-match lookup: a row is returned only when pageLink, startPosition and endPosition all
   * equal the given values, as well as userId and bookId. For example, a stored range 10 to 20 is
   * not found by asking for 10 to 21.
   */
  fun <T : Any> getHighlightWithPageLink(
    userId: Long,
    bookId: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    mapper: (
      clientId: Long,
      serverId: Long,
      userId: Long,
      bookId: Long,
      page: Long,
      pageLink: String,
      startPosition: Long,
      endPosition: Long,
      text: String,
      isUploaded: Long,
      isDeleted: Long,
      createdAt: Long,
    ) -> T,
  ): Query<T> = GetHighlightWithPageLink(userId, bookId, pageLink, startPosition, endPosition) {
      cursor ->
    mapGetHighlightWithPageLink(mapper, cursor)
  }

  /**
   * Same positional column reads and NULL rule as mapGetHighlight.
   */
  private fun <T : Any> mapGetHighlightWithPageLink(mapper: (
    clientId: Long,
    serverId: Long,
    userId: Long,
    bookId: Long,
    page: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    text: String,
    isUploaded: Long,
    isDeleted: Long,
    createdAt: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Holds the five filter values; pageLink is the only string among them and is bound with
   * bindString.
   */
  private inner class GetHighlightWithPageLink<out T : Any>(
    private val userId: Long,
    private val bookId: Long,
    private val pageLink: String,
    private val startPosition: Long,
    private val endPosition: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    /**
     * Five placeholders, each an equality test, filled by bindArgs just before the statement runs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(837524705,
        """SELECT HighlightEntity.`clientId`, HighlightEntity.`serverId`, HighlightEntity.`userId`, HighlightEntity.`bookId`, HighlightEntity.`page`, HighlightEntity.`pageLink`, HighlightEntity.`startPosition`, HighlightEntity.`endPosition`, HighlightEntity.`text`, HighlightEntity.`isUploaded`, HighlightEntity.`isDeleted`, HighlightEntity.`createdAt` FROM HighlightEntity WHERE userId = ? AND bookId = ? AND pageLink = ? AND startPosition = ? AND endPosition = ?""",
        mapper, 5) {
      bindArgs(this@GetHighlightWithPageLink, this)
    }

    override fun toString(): String = "Highlight.sq:getHighlightWithPageLink"

    private fun bindArgs(query: GetHighlightWithPageLink<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.bookId)
      statement.bindString(2, query.pageLink)
      statement.bindLong(3, query.startPosition)
      statement.bindLong(4, query.endPosition)
    }
  }

  /**
   * Finds rows on the same page link whose range overlaps the given one at either end, and BETWEEN
   * is inclusive. For a range 10 to 20, a row from 15 to 30 matches through its start and a row
   * from 5 to 12 matches through its end. A row starting at 20 also matches. A row from 5 to 30
   * has neither end inside 10 to 20, so it matches neither clause.
   */
  fun <T : Any> getHighlightsWithPageLink(
    userId: Long,
    bookId: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    mapper: (
      clientId: Long,
      serverId: Long,
      userId: Long,
      bookId: Long,
      page: Long,
      pageLink: String,
      startPosition: Long,
      endPosition: Long,
      text: String,
      isUploaded: Long,
      isDeleted: Long,
      createdAt: Long,
    ) -> T,
  ): Query<T> = GetHighlightsWithPageLink(userId, bookId, pageLink, startPosition, endPosition) {
      cursor ->
    mapGetHighlightsWithPageLink(mapper, cursor)
  }

  /**
   * Same column order and NULL rule as the other row mappers.
   */
  private fun <T : Any> mapGetHighlightsWithPageLink(mapper: (
    clientId: Long,
    serverId: Long,
    userId: Long,
    bookId: Long,
    page: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    text: String,
    isUploaded: Long,
    isDeleted: Long,
    createdAt: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Stores each position once; bindArgs binds each of them twice.
   */
  private inner class GetHighlightsWithPageLink<out T : Any>(
    private val userId: Long,
    private val bookId: Long,
    private val pageLink: String,
    private val startPosition: Long,
    private val endPosition: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    /**
     * Seven placeholders, three equality tests and two BETWEEN pairs; the count passed here must
     * stay 7 to match the indices bindArgs fills.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1825208752,
        """SELECT HighlightEntity.`clientId`, HighlightEntity.`serverId`, HighlightEntity.`userId`, HighlightEntity.`bookId`, HighlightEntity.`page`, HighlightEntity.`pageLink`, HighlightEntity.`startPosition`, HighlightEntity.`endPosition`, HighlightEntity.`text`, HighlightEntity.`isUploaded`, HighlightEntity.`isDeleted`, HighlightEntity.`createdAt` FROM HighlightEntity WHERE userId = ? AND bookId = ? AND pageLink = ? AND ((startPosition BETWEEN ? AND ?) OR (endPosition BETWEEN ? AND ?))""",
        mapper, 7) {
      bindArgs(this@GetHighlightsWithPageLink, this)
    }

    override fun toString(): String = "Highlight.sq:getHighlightsWithPageLink"

    private fun bindArgs(query: GetHighlightsWithPageLink<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.bookId)
      statement.bindString(2, query.pageLink)
      // The range is bound once for each BETWEEN clause.
      statement.bindLong(3, query.startPosition)
      statement.bindLong(4, query.endPosition)
      // Indices 5 and 6 feed the endPosition BETWEEN with the same range; only the column being
      // tested differs.
      statement.bindLong(5, query.startPosition)
      statement.bindLong(6, query.endPosition)
    }
  }

  /**
   * Counts a user's highlights in one book using the same userId and bookId filter as
   * getPagingSource, so it counts the rows that paging walks through. An empty match gives 0,
   * because COUNT(*) always returns one row.
   */
  fun getPagingHighlightCount(userId: Long, bookId: Long): Query<Long> =
      GetPagingHighlightCount(userId, bookId) { cursor ->
    mapPagingHighlightCount(cursor)
  }

  /**
   * COUNT(*) yields exactly one non-null value, so the !! does not fire here.
   */
  private fun mapPagingHighlightCount(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Holds the two filters; its listener on HighlightEntity makes the count refresh after any write
   * to the table.
   */
  private inner class GetPagingHighlightCount<out T : Any>(
    private val userId: Long,
    private val bookId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1313757097,
        """SELECT COUNT(*) FROM HighlightEntity WHERE userId = ? AND bookId =?""", mapper, 2) {
      bindArgs(this@GetPagingHighlightCount, this)
    }

    override fun toString(): String = "Highlight.sq:getPagingHighlightCount"

    private fun bindArgs(query: GetPagingHighlightCount<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.bookId)
    }
  }

  /**
   * Returns one page of a user's highlights in one book, newest createdAt first. With limit 20 and
   * offset 40 it yields the 41st to 60th rows in that order.
   */
  fun <T : Any> getPagingSource(
    userId: Long,
    bookId: Long,
    limit: Long,
    offset: Long,
    mapper: (
      clientId: Long,
      serverId: Long,
      userId: Long,
      bookId: Long,
      page: Long,
      pageLink: String,
      startPosition: Long,
      endPosition: Long,
      text: String,
      isUploaded: Long,
      isDeleted: Long,
      createdAt: Long,
    ) -> T,
  ): Query<T> = GetPagingSource(userId, bookId, limit, offset) { cursor ->
    mapGetPagingSource(mapper, cursor)
  }

  /**
   * Same column order and NULL rule as the other row mappers.
   */
  private fun <T : Any> mapGetPagingSource(mapper: (
    clientId: Long,
    serverId: Long,
    userId: Long,
    bookId: Long,
    page: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    text: String,
    isUploaded: Long,
    isDeleted: Long,
    createdAt: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  private inner class GetPagingSource<out T : Any>(
    private val userId: Long,
    private val bookId: Long,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    /**
     * LIMIT and OFFSET are bound parameters rather than literals, so one statement text serves
     * every page.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-595531511,
        """SELECT HighlightEntity.`clientId`, HighlightEntity.`serverId`, HighlightEntity.`userId`, HighlightEntity.`bookId`, HighlightEntity.`page`, HighlightEntity.`pageLink`, HighlightEntity.`startPosition`, HighlightEntity.`endPosition`, HighlightEntity.`text`, HighlightEntity.`isUploaded`, HighlightEntity.`isDeleted`, HighlightEntity.`createdAt` FROM HighlightEntity WHERE userId = ? AND bookId =? ORDER BY createdAt DESC LIMIT ? OFFSET ?""",
        mapper, 4) {
      bindArgs(this@GetPagingSource, this)
    }

    override fun toString(): String = "Highlight.sq:getPagingSource"

    /**
     * Binding order is userId, bookId, limit, offset, matching the placeholders; swapping limit
     * and offset would return a different page with no error.
     */
    private fun bindArgs(query: GetPagingSource<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.bookId)
      statement.bindLong(2, query.limit)
      statement.bindLong(3, query.offset)
    }
  }

  /**
   * Returns up to limit rows for the user whose isUploaded is 0, across all books. With no ORDER
   * BY, which rows fill the limit is left to the database. markUploaded is what moves rows out of
   * this result.
   */
  fun <T : Any> getPostables(
    userId: Long,
    limit: Long,
    mapper: (
      clientId: Long,
      serverId: Long,
      userId: Long,
      bookId: Long,
      page: Long,
      pageLink: String,
      startPosition: Long,
      endPosition: Long,
      text: String,
      isUploaded: Long,
      isDeleted: Long,
      createdAt: Long,
    ) -> T,
  ): Query<T> = GetPostables(userId, limit) { cursor ->
    mapGetPostables(mapper, cursor)
  }

  /**
   * Same column order and NULL rule as the other row mappers.
   */
  private fun <T : Any> mapGetPostables(mapper: (
    clientId: Long,
    serverId: Long,
    userId: Long,
    bookId: Long,
    page: Long,
    pageLink: String,
    startPosition: Long,
    endPosition: Long,
    text: String,
    isUploaded: Long,
    isDeleted: Long,
    createdAt: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Holds only userId and limit; the isUploaded = 0 test is written into the SQL itself.
   */
  private inner class GetPostables<out T : Any>(
    private val userId: Long,
    private val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) = driver.addListener("HighlightEntity",
        listener = listener)

    override fun removeListener(listener: Query.Listener) = driver.removeListener("HighlightEntity",
        listener = listener)

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1932264119,
        """SELECT HighlightEntity.`clientId`, HighlightEntity.`serverId`, HighlightEntity.`userId`, HighlightEntity.`bookId`, HighlightEntity.`page`, HighlightEntity.`pageLink`, HighlightEntity.`startPosition`, HighlightEntity.`endPosition`, HighlightEntity.`text`, HighlightEntity.`isUploaded`, HighlightEntity.`isDeleted`, HighlightEntity.`createdAt` FROM HighlightEntity WHERE userId = ? AND isUploaded = 0 LIMIT ?""",
        mapper, 2) {
      bindArgs(this@GetPostables, this)
    }

    override fun toString(): String = "Highlight.sq:getPostables"

    private fun bindArgs(query: GetPostables<Any>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.userId)
      statement.bindLong(1, query.limit)
    }
  }

  /**
   * INSERT OR REPLACE means a row that conflicts with an existing one on a unique or primary key
   * constraint replaces it instead of failing, so reinserting an edited highlight overwrites the
   * stored one. Listeners are notified only after the write completes.
   */
  suspend fun insertHighlight(value: HighlightEntity) {
    driver.execute(-1303164563, """INSERT OR REPLACE INTO HighlightEntity (clientId, serverId, userId, bookId, page, pageLink, startPosition, endPosition, text, isUploaded, isDeleted, createdAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        12) {
      bindInsertHighlight(value, this)
    }.await()
    notifyQueries(-1303164563) { emitHighlightEntityInsert(it) }
  }

  /**
   * value.run lets the entity's properties be read unqualified. Indices 0 to 11 follow the INSERT
   * column list, which is the same order the SELECTs read back.
   */
  private fun bindInsertHighlight(value: HighlightEntity, statement: SqlPreparedStatement) {
    value.run {
      statement.bindLong(0, clientId)
      statement.bindLong(1, serverId)
      statement.bindLong(2, userId)
      statement.bindLong(3, bookId)
      statement.bindLong(4, page)
      statement.bindString(5, pageLink)
      statement.bindLong(6, startPosition)
      statement.bindLong(7, endPosition)
      statement.bindString(8, text)
      statement.bindLong(9, isUploaded)
      statement.bindLong(10, isDeleted)
      statement.bindLong(11, createdAt)
    }
  }

  private fun emitHighlightEntityInsert(emit: (String) -> Unit) {
    emit("HighlightEntity")
  }

  /**
   * Returns SQLite's last_insert_rowid() for the connection, which is meaningful only right after
   * an insert on that same connection, such as within the transaction that called insertHighlight.
   * It is 0 if that connection has inserted nothing. As a plain ExecutableQuery, it registers no
   * listeners and is not refreshed by writes.
   */
  fun getLastInsertRowId(): ExecutableQuery<Long> = Query(-1783149390, driver, "Highlight.sq",
      "lastInsertRowId", """SELECT last_insert_rowid()""") { cursor ->
    mapLastInsertRowId(cursor)
  }

  private fun mapLastInsertRowId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Sets isUploaded on every row with the given serverId, matching by serverId rather than
   * clientId. If no row has that serverId nothing changes, though listeners are still notified.
   */
  suspend fun markUploaded(isUploaded: Long, serverId: Long) {
    driver.execute(-32359660, """UPDATE HighlightEntity SET isUploaded = ? WHERE serverId = ?""", 2) {
      bindUpdateArgs(isUploaded, serverId, this)
    }.await()
    notifyQueries(-32359660) { emitHighlightEntityUpdate(it) }
  }

  /**
   * Binds the new value first and the serverId second, the order of the SET and WHERE
   * placeholders.
   */
  private fun bindUpdateArgs(
    isUploaded: Long,
    serverId: Long,
    statement: SqlPreparedStatement,
  ) {
    statement.bindLong(0, isUploaded)
    statement.bindLong(1, serverId)
  }

  /**
   * Names the table whose listeners the update notifies.
   */
  private fun emitHighlightEntityUpdate(emit: (String) -> Unit) {
    emit("HighlightEntity")
  }
}
