/*
 * Opens one SQLite file, story.db, through SQLDelight's Android driver, with write-ahead logging
 * switched on each time it opens. It exposes the generated queries for reading and writing stories
 * per user. All calls share this one object.
 */
package app.data

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.dao.StoryQueries
import story.model.Story

object StoryDatabase {
    /**
     * Built once, on first access of the object, so every caller shares a single driver.
     */
    private val database = run {
        Database.companion.createDatabase(
            AndroidSqliteDriver(
                schema = Database.companion.schema.synchronous(),
                context = NetworkMonitor.getApplication(),
                name = "story.db",
                callback = object : AndroidSqliteDriver.Callback(Database.companion.schema.synchronous()) {
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        // Switch the connection to write-ahead logging
                        val cursor: Cursor = db.query("PRAGMA JOURNAL_MODE = WAL")
                        cursor.moveToFirst()
                        cursor.close()
                    }
                },
            ),
        )
    }

    val queries: StoryQueries = StoryQueries(database)

    fun selectAll(userId: Long) = queries.selectAll(userId)
    fun select(userId: Long, id: Long) = queries.select(userId, id)

    // Replaces all stored stories in a single transaction
    suspend fun insertStories(userId: Long, stories: List<Story>) {
        // If any insert throws, the transaction rolls back, so the delete is undone along with it.
        database.transaction {
            queries.deleteAll()
            for (story in stories) {
                queries.insertStory(userId, story)
            }
        }
    }

    suspend fun insertStory(userId: Long, story: Story) {
        queries.insertStory(userId, story)
    }
}
