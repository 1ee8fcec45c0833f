package app.store

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.location.CityQueries
import app.location.LocationDatabase

/**
 * The location database that StoreFactoryKt creates (written from its callers): the State, County
 * and City tables that CityQueries joins, read through one CityQueries.
 */
class LocationDatabaseImpl(driver: SqlDriver) : TransacterImpl(driver), LocationDatabase {
    private val queries = CityQueries(driver)

    override fun getQueries(): CityQueries = queries

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, "CREATE TABLE IF NOT EXISTS State (id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, ordering INTEGER NOT NULL DEFAULT 0)", 0)
            driver.execute(null, "CREATE TABLE IF NOT EXISTS County (id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, stateId INTEGER REFERENCES State(id), ordering INTEGER NOT NULL DEFAULT 0)", 0)
            driver.execute(null, "CREATE TABLE IF NOT EXISTS City (id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, countyId INTEGER REFERENCES County(id), ordering INTEGER NOT NULL DEFAULT 0)", 0)
            return QueryResult.Unit
        }

        /** Version 1 is the only one: nothing to migrate. */
        override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion): QueryResult.Value<Unit> =
            QueryResult.Unit
    }
}
