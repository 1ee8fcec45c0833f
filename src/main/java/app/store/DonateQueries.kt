/*
 * Runs the SQL for donation entries in the DonateEntity table: deleting one by id, inserting or
 * replacing one, and reading one by id or all of them. Writes run a statement through the
 * SqlDriver, wait for it to finish and then report "DonateEntity" as changed. Reads are lazy Query
 * objects, one from an inner class that binds the id and one built from the library's Query
 * factory, and both listen on that table, so any write makes them run again. Top-level helpers
 * bind the seven entity fields to statement slots and turn cursor rows into the caller's mapper
 * arguments.
 */
package app.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class DonateQueries(
  driver: SqlDriver
) : SuspendingTransacterImpl(driver) {
  /**
   * An id that matches no row deletes nothing and still notifies listeners.
   */
  public suspend fun deleteById(id: Long) {
    driver.execute(
        identifier = -397026881,
        sql = """DELETE FROM DonateEntity WHERE id = ?""",
        parameters = 1,
        binders = { bindDonateDeleteId(id, this) }
    ).await()
    // Listeners run after the delete completes; inside a transaction the notice waits for the
    // transaction to end.
    notifyQueries(-397026881) { emit -> emitDonateTable(emit) }
  }

  /**
   * A row that clashes on a unique key replaces the stored one, so this both adds and updates an
   * entry.
   */
  public suspend fun insertDonate(entity: DonateEntity) {
    driver.execute(
        identifier = -245360947,
        sql = """INSERT OR REPLACE INTO DonateEntity (id, title, description, pic, video, extraPic, amounts) VALUES (?, ?, ?, ?, ?, ?, ?)""",
        parameters = 7,
        binders = { bindDonate(entity, this) }
    ).await()
    notifyQueries(-245360947) { emit -> emitDonateTableRefresh(emit) }
  }

  /**
   * Yields only rows whose id equals the argument, each passed through the caller's mapper.
   */
  public fun <T : Any> selectById(
    id: Long,
    mapper: (
      id: Long,
      title: String?,
      description: String?,
      pic: String?,
      video: String?,
      extraPic: String?,
      amounts: String?,
    ) -> T,
  ): Query<T> = DonateQuery(id) { cursor ->
    mapDonateRow(mapper, cursor)
  }

  /**
   * Takes no arguments, so the factory carries the SQL, the watched table name and the labels used
   * to describe the query; rows come back in the order SQLite returns them, since no ORDER BY is
   * given.
   */
  public fun <T : Any> selectAll(
    mapper: (
      id: Long,
      title: String?,
      description: String?,
      pic: String?,
      video: String?,
      extraPic: String?,
      amounts: String?,
    ) -> T,
  ): Query<T> = Query(-845078927, arrayOf("DonateEntity"), driver, "Donate.sq",
      "selectAll", """SELECT `DonateEntity`.`id`, `DonateEntity`.`title`, `DonateEntity`.`description`, `DonateEntity`.`pic`, `DonateEntity`.`video`, `DonateEntity`.`extraPic`, `DonateEntity`.`amounts` FROM DonateEntity""") { cursor ->
    mapDonateRowAlt(mapper, cursor)
  }

  private inner class DonateQuery<out T : Any>(
    private val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The id is bound only when execute runs, after which the mapper reads each row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(32409872, """SELECT `DonateEntity`.`id`, `DonateEntity`.`title`, `DonateEntity`.`description`, `DonateEntity`.`pic`, `DonateEntity`.`video`, `DonateEntity`.`extraPic`, `DonateEntity`.`amounts` FROM DonateEntity WHERE id = ?""", mapper, 1) {
      bindDonateId(this)
    }

    /**
     * Watching the whole table means writes to any entry, not only this id, re-run the query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DonateEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DonateEntity", listener = listener)
    }

    public override fun toString(): String = "Donate.sq:select"

    private fun bindDonateId(statement: SqlPreparedStatement) {
      statement.bindLong(0, id)
    }
  }
}

private fun emitDonateTable(emit: (String) -> Unit) {
  emit("DonateEntity")
}

private fun bindDonateDeleteId(id: Long, statement: SqlPreparedStatement) {
  statement.bindLong(0, id)
}

private fun emitDonateTableRefresh(emit: (String) -> Unit) {
  emit("DonateEntity")
}

/**
 * Slot indices follow the INSERT column order, 0 for id through 6 for amounts; any null text field
 * is bound as SQL NULL.
 */
private fun bindDonate(entity: DonateEntity, statement: SqlPreparedStatement) {
  with(statement) {
    bindLong(0, entity.id)
    bindString(1, entity.title)
    bindString(2, entity.description)
    bindString(3, entity.pic)
    bindString(4, entity.video)
    bindString(5, entity.extraPic)
    bindString(6, entity.amounts)
  }
}

/**
 * Only id is asserted non-null, so a NULL id throws, while the six text columns pass through as
 * nullable.
 */
private fun <T : Any> mapDonateRow(mapper: (
  id: Long,
  title: String?,
  description: String?,
  pic: String?,
  video: String?,
  extraPic: String?,
  amounts: String?,
) -> T, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getString(2),
  cursor.getString(3),
  cursor.getString(4),
  cursor.getString(5),
  cursor.getString(6),
)

/**
 * Reads the same seven columns in the same order as mapDonateRow, matching the SELECT list of
 * selectAll.
 */
private fun <T : Any> mapDonateRowAlt(mapper: (
  id: Long,
  title: String?,
  description: String?,
  pic: String?,
  video: String?,
  extraPic: String?,
  amounts: String?,
) -> T, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getString(2),
  cursor.getString(3),
  cursor.getString(4),
  cursor.getString(5),
  cursor.getString(6),
)
