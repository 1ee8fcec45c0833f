/*
 * Defines a SQLDelight async database at schema version 2, holding one StoryEntity table keyed by
 * story id and user id. create builds the table directly for a fresh install. migrate walks from
 * an older version to a newer one and runs each AfterVersion callback right after its version's
 * step. The only real step, from version 1 or lower, drops the table and recreates it, so stored
 * stories are discarded rather than converted.
 */
package storydb

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.data.Database
import app.data.StoryQueriesImpl

internal class StoryDatabase (
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver), Database {
  /**
   * One query object is built per database and returned by every queries() call.
   */
  private val queries: StoryQueriesImpl = StoryQueriesImpl(driver)
  override fun queries(): StoryQueriesImpl = queries


  public object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
    override val version: Long
      get() = 2

    /**
     * This definition is identical to the one in migrationFrom, so a fresh install and an upgrade
     * from version 1 end with the same table.
     */
    override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      driver.execute(null, """
        |CREATE TABLE IF NOT EXISTS StoryEntity (
        |    `id` INTEGER NOT NULL ,
        |    `userId` INTEGER NOT NULL ,
        |    `title` TEXT ,
        |    `content` TEXT ,
        |    `label` TEXT ,
        |    `picture` TEXT ,
        |    `media` TEXT NOT NULL ,
        |    `seen` INTEGER NOT NULL ,
        |    `view` INTEGER NOT NULL ,
        |    `like` INTEGER NOT NULL ,
        |	`iLiked` INTEGER NOT NULL ,
        |	`priority` INTEGER NOT NULL ,
        |	PRIMARY KEY(`id`, `userId`)
        |)
        """.trimMargin(), 0).await()
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      // Callbacks run between migration steps. With old version 1, new version 2 and a callback at
      // 1, the step from 1 to 2 rebuilds the table, and then the callback runs.
      var lastVersion = oldVersion
      // Only callbacks whose afterVersion runs from oldVersion up to newVersion minus one are
      // used; with old 1 and new 2, a callback at 2 is skipped.
      callbacks
          .filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrationFrom(driver, lastVersion, callback.afterVersion + 1).await()
            callback.block(driver)
            // The next step begins where this callback left off, so no version range runs twice.
            lastVersion = callback.afterVersion + 1
          }

      // Covers the steps left after the last callback, or the whole range when no callback
      // applied.
      if (lastVersion < newVersion) {
        migrationFrom(driver, lastVersion, newVersion).await()
      }
    }

    private fun migrationFrom(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
      when {
        // Any range that starts at 1 or lower and ends above 1 triggers the rebuild; a range such
        // as 2 to 3 falls through to else and changes nothing.
        oldVersion <= 1 && newVersion > 1 -> {
          // Dropping first means rows saved under version 1 are removed instead of being left in
          // place by IF NOT EXISTS.
          driver.execute(null, """DROP TABLE  IF EXISTS StoryEntity""", 0).await()
          driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS StoryEntity (
          |    `id` INTEGER NOT NULL ,
          |    `userId` INTEGER NOT NULL ,
          |    `title` TEXT ,
          |    `content` TEXT ,
          |    `label` TEXT ,
          |    `picture` TEXT ,
          |    `media` TEXT NOT NULL ,
          |    `seen` INTEGER NOT NULL ,
          |    `view` INTEGER NOT NULL ,
          |    `like` INTEGER NOT NULL ,
          |	`iLiked` INTEGER NOT NULL ,
          |	`priority` INTEGER NOT NULL ,
          |	PRIMARY KEY(`id`, `userId`)
          |)
          """.trimMargin(), 0).await()
        }
        else -> {}
      }
    }
  
  }
}
