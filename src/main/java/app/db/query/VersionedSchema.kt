package app.db.query

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlinx.coroutines.runBlocking

// Runs the asynchronous schema's create and migrate blocking, returning plain values.
fun SqlSchema<*>.wrapWithVersion(): SqlSchema<QueryResult.Value<Unit>> = object : SqlSchema<QueryResult.Value<Unit>> {
    // The version is passed through unchanged, so the driver compares the same schema version.
    override val version: Long = this@wrapWithVersion.version

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        return createBlocking(driver)
    }

    fun createBlocking(driver: SqlDriver): QueryResult.Value<Unit> {
        // runBlocking holds the calling thread until creation finishes.
        return QueryResult.Value(runBlocking {
            // The wrapped schema must return an AsyncValue result; any other result fails this cast.
            val result = this@wrapWithVersion.create(driver) as QueryResult.AsyncValue<Unit>
            result.await()
        })
    }

    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
        return migrateBlocking(driver, oldVersion, newVersion, *callbacks)
    }

    fun migrateBlocking(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
        return QueryResult.Value(
            runBlocking {
                // Migration also blocks the caller until the wrapped schema's migration completes.
                val result = this@wrapWithVersion.migrate(
                    driver,
                    oldVersion,
                    newVersion,
                    *callbacks
                ) as QueryResult.AsyncValue<Unit>
                result.await()
            }
        )
    }
}

/** The wrapper under the name its callers (AppDatabase, CrashReportStore) call it by. */
object VersionedSchema {
    @JvmStatic
    fun wrapWithVersion(schema: SqlSchema<*>): SqlSchema<QueryResult.Value<Unit>> = schema.wrapWithVersion()
}
