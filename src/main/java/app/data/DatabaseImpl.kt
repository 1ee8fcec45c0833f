package app.data

import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * The story database (story.db) over a driver: its one table StoryEntity, read and written by
 * StoryQueriesImpl. Written from its callers (Database.Companion, StoryQueriesImpl's statements).
 */
internal class DatabaseImpl(driver: SqlDriver) : SuspendingTransacterImpl(driver), Database {

    private val queries = StoryQueriesImpl(driver)

    override fun queries(): StoryQueriesImpl = queries

    object Schema : SqlSchema<QueryResult.AsyncValue<Unit>> {
        override val version: Long
            get() = 1

        // A story is stored once per user, so (id, userId) is the key INSERT OR REPLACE replaces on.
        override fun create(driver: SqlDriver): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {
            driver.execute(
                null,
                """
                |CREATE TABLE IF NOT EXISTS StoryEntity (
                |  `id` INTEGER NOT NULL,
                |  `userId` INTEGER NOT NULL,
                |  `title` TEXT,
                |  `content` TEXT,
                |  `label` TEXT,
                |  `picture` TEXT,
                |  `media` TEXT NOT NULL,
                |  `seen` INTEGER NOT NULL,
                |  `view` INTEGER NOT NULL,
                |  `like` INTEGER NOT NULL,
                |  `iLiked` INTEGER NOT NULL,
                |  `priority` INTEGER NOT NULL,
                |  PRIMARY KEY (`id`, `userId`)
                |)
                """.trimMargin(),
                0,
            ).await()
        }

        // Version 1 is the only version.
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.AsyncValue<Unit> = QueryResult.AsyncValue {}
    }
}
