/*
 * Runs the SQL for the StoryEntity table through a SqlDriver, with two suspending writes and two
 * observable reads. Each write runs and awaits its statement, then calls notifyQueries, which
 * emits "StoryEntity". Both read queries register their listeners under that same key, so any live
 * select is told to re-run after a delete or an upsert. Reads return Query objects that run no SQL
 * until executed. Each row becomes T by passing its twelve columns, in table order, to the
 * caller's mapper.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

internal class StoryQueriesImpl(
  driver: SqlDriver,
): SuspendingTransacterImpl(driver) {
  public suspend fun deleteAll() {
    // The statement has no WHERE clause, so it removes rows for every user. The first argument is
    // the statement identifier the driver can use to cache the prepared statement, and
    // notifyQueries receives the same one.
    driver.execute(228658159, """DELETE FROM StoryEntity""", 0).await()
    notifyQueries(228658159) { emit ->
      emitStoryEntityChangeFirst(emit)
    }
  }

  public suspend fun insertOrReplace(
    id: Long,
    userId: Long,
    title: String?,
    content: String?,
    label: String?,
    picture: String?,
    media: String,
    seen: Long,
    view: Long,
    like: Long,
    iLiked: Long,
    priority: Long,
  ) {
    // There is no column list, so the twelve values must follow the table's column order. A row
    // that clashes with an existing key is replaced rather than rejected.
    driver.execute(-685377184, """INSERT OR REPLACE INTO StoryEntity VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 12) {
      bindStoryEntity(id, userId, title, content, label, picture, media, seen, view, like, iLiked, priority, this)
    }.await()
    // Notifies only after await returns, so listeners re-query once the row is written.
    notifyQueries(-685377184) { emit ->
      emitStoryEntityChangeSecond(emit)
    }
  }

  /**
   * Matches on both userId and id, so a story id stored under another user is not returned.
   */
  public fun <T : Any> select(
    userId: Long,
    id: Long,
    mapper: (
      id: Long,
      userId: Long,
      title: String?,
      content: String?,
      label: String?,
      picture: String?,
      media: String,
      seen: Long,
      view: Long,
      like: Long,
      iLiked: Long,
      priority: Long,
    ) -> T,
  ): Query<T> = SelectQuery(userId, id) { cursor ->
    mapStoryEntity(mapper, cursor)
  }

  /**
   * Returns every story of one user, highest priority first. For example, rows with priorities 3,
   * 1 and 2 come back as 3, 2, 1.
   */
  public fun <T : Any> selectAll(
    userId: Long,
    mapper: (
      id: Long,
      userId: Long,
      title: String?,
      content: String?,
      label: String?,
      picture: String?,
      media: String,
      seen: Long,
      view: Long,
      like: Long,
      iLiked: Long,
      priority: Long,
    ) -> T,
  ): Query<T> = SelectAllQuery(userId) { cursor ->
    mapStoryEntityRow(mapper, cursor)
  }

  private fun emitStoryEntityChangeFirst(emit: (String) -> Unit) {
    emit("StoryEntity")
  }

  private fun emitStoryEntityChangeSecond(emit: (String) -> Unit) {
    emit("StoryEntity")
  }

  /**
   * Indexes run from 0 to 11 in the same order as the placeholders. A null title, content, label
   * or picture is bound as SQL NULL.
   */
  private fun bindStoryEntity(
    id: Long,
    userId: Long,
    title: String?,
    content: String?,
    label: String?,
    picture: String?,
    media: String,
    seen: Long,
    view: Long,
    like: Long,
    iLiked: Long,
    priority: Long,
    statement: SqlPreparedStatement,
  ) {
    statement.bindLong(0, id)
    statement.bindLong(1, userId)
    statement.bindString(2, title)
    statement.bindString(3, content)
    statement.bindString(4, label)
    statement.bindString(5, picture)
    statement.bindString(6, media)
    statement.bindLong(7, seen)
    statement.bindLong(8, view)
    statement.bindLong(9, like)
    statement.bindLong(10, iLiked)
    statement.bindLong(11, priority)
  }

  private fun <T : Any> mapStoryEntity(mapper: (
    id: Long,
    userId: Long,
    title: String?,
    content: String?,
    label: String?,
    picture: String?,
    media: String,
    seen: Long,
    view: Long,
    like: Long,
    iLiked: Long,
    priority: Long,
  ) -> T, cursor: SqlCursor): T {
      // Column indexes 0 to 11 match the SELECT lists below. The !! on id, userId, media and the
      // five counters means a row with NULL in any of those columns throws NullPointerException
      // instead of reaching the mapper.
      return mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
    )
  }

  private fun <T : Any> mapStoryEntityRow(mapper: (
    id: Long,
    userId: Long,
    title: String?,
    content: String?,
    label: String?,
    picture: String?,
    media: String,
    seen: Long,
    view: Long,
    like: Long,
    iLiked: Long,
    priority: Long,
  ) -> T, cursor: SqlCursor): T {
    return mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6)!!,
        cursor.getLong(7)!!,
        cursor.getLong(8)!!,
        cursor.getLong(9)!!,
        cursor.getLong(10)!!,
        cursor.getLong(11)!!
    )
  }

  /**
   * Listeners are keyed by "StoryEntity", the string both writes emit, so an observer of this
   * query hears about every deleteAll or insertOrReplace.
   */
  private inner class SelectQuery<out T : Any>(
    private val userId: Long,
    private val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("StoryEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("StoryEntity", listener = listener)
    }

    /**
     * Binds userId first and then id, to match the order of the two placeholders. Swapping them
     * would compare each value against the wrong column.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-407606365, """SELECT StoryEntity.`id`, StoryEntity.`userId`, StoryEntity.`title`, StoryEntity.`content`, StoryEntity.`label`, StoryEntity.`picture`, StoryEntity.`media`, StoryEntity.`seen`, StoryEntity.`view`, StoryEntity.`like`, StoryEntity.`iLiked`, StoryEntity.`priority` FROM StoryEntity WHERE userId = ? AND id = ?""", mapper, 2) {
      bindLong(0, userId)
      bindLong(1, id)
    }

    public override fun toString(): String = "Story.sq:select"
  }

  /**
   * Uses the same listener wiring as SelectQuery, so a user's list is re-queried after any write
   * to the table, including writes for other users.
   */
  private inner class SelectAllQuery<out T : Any>(
    private val userId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("StoryEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("StoryEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>):
        QueryResult<R> = driver.executeQuery(-1128608002, """SELECT StoryEntity.`id`, StoryEntity.`userId`, StoryEntity.`title`, StoryEntity.`content`, StoryEntity.`label`, StoryEntity.`picture`, StoryEntity.`media`, StoryEntity.`seen`, StoryEntity.`view`, StoryEntity.`like`, StoryEntity.`iLiked`, StoryEntity.`priority` FROM StoryEntity WHERE userId = ? ORDER BY priority DESC""", mapper, 1) {
      bindLong(0, userId)
    }

    public override fun toString(): String = "Story.sq:selectAll"
  }
}
