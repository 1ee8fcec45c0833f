/*
 * Runs SQL against a single account table through a SqlDriver, with suspending writes and reads
 * returned as Query objects. Each write executes its statement, awaits the result, then calls
 * notifyQueries for the account table, so every Query built here is told to re-run. Most updates
 * and both single-row reads act only on rows where isSelected = 1. Until updateSelected or
 * insertAccount has marked a row, those updates change nothing and those reads return no row.
 * Readers map cursor columns by position in table order and assert non-null on the columns
 * declared non-nullable.
 */
package app.account

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class AccountQueries(
    driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
    public suspend fun deleteAll() {
        driver.execute(-238673306, """DELETE FROM account""", 0)
            .await()

        notifyQueries(-238673306, { emit ->
            emit("account")
        })
    }

    public suspend fun deleteByParentId(parentId: Long?) {
        // "= NULL" never matches in SQL, so a null parentId is compared with IS
        driver.execute(null, """DELETE FROM account WHERE parentId ${if (parentId == null) "IS" else "="} ?""", 1) {
            bindLong(0, parentId)
        }.await()

        notifyQueries(-224950434, { emit ->
            emit("account")
        })
    }

    public suspend fun insertAccount(
        id: Long?,
        userId: Long,
        parentId: Long?,
        username: String?,
        token: String,
        refreshToken: String,
        level: Long,
        expire: Long,
        isSelected: Long,
        debug: Long?,
    ) {
        // Values are bound by position, so bind indices 0 to 9 must follow the table's column
        // order. OR REPLACE makes a row that conflicts with an existing one replace it instead of
        // failing.
        driver.execute(-451260855, """INSERT OR REPLACE INTO account VALUES (?,?,?,?,?,?,?,?,?,?)""", 10) {
            bindLong(0, id)
            bindLong(1, userId)
            bindLong(2, parentId)
            bindString(3, username)
            bindString(4, token)
            bindString(5, refreshToken)
            bindLong(6, level)
            bindLong(7, expire)
            bindLong(8, isSelected)
            bindLong(9, debug)
        }.await()

        notifyQueries(-451260855, { emit ->
            emit("account")
        })
    }

    /**
     * Passes the Account2 constructor as the mapper, so each selected row becomes one Account2.
     */
    public fun selectSelectedAccount(): Query<Account2> = selectSelected(::Account2)

    /**
     * There is no ORDER BY, so if more than one row has isSelected = 1, LIMIT 1 returns one of
     * them without a defined choice.
     */
    public fun <T : Any> selectSelected(mapper: (
        id: Long,
        userId: Long,
        parentId: Long?,
        username: String?,
        token: String,
        refreshToken: String,
        level: Long,
        expire: Long,
        isSelected: Long,
        debug: Long?,
    ) -> T): Query<T> = Query(-2127180985, arrayOf("account"), driver, "account.sq", "selectSelected", """SELECT `account`.`id`, `account`.`userId`, `account`.`parentId`, `account`.`username`, `account`.`token`, `account`.`refreshToken`, `account`.`level`, `account`.`expire`, `account`.`isSelected`, `account`.`debug` FROM account WHERE isSelected = 1 LIMIT 1""") { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)
        )
    }

    /**
     * The !! throws if the selected row's token is NULL. If no row is selected, the query returns
     * no row.
     */
    public fun selectToken(): Query<String> = Query(-376864563, arrayOf("account"), driver, "account.sq", "selectToken", """SELECT token FROM account WHERE isSelected = 1 LIMIT 1""") { cursor ->
        cursor.getString(0)!!
    }

    /**
     * Because it takes a parameter, this read is built through SelectWithUserId so that userId is
     * bound on every run. There is no LIMIT, so every row with that userId is mapped.
     */
    public fun <T : Any> selectWithUserId(userId: Long, mapper: (
        id: Long,
        userId: Long,
        parentId: Long?,
        username: String?,
        token: String,
        refreshToken: String,
        level: Long,
        expire: Long,
        isSelected: Long,
        debug: Long?,
    ) -> T): Query<T> = SelectWithUserId(userId) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getLong(9)
        )
    }

    /**
     * Only the selected row or rows are changed. With no selected row, nothing is updated but
     * listeners are still notified.
     */
    public suspend fun updateLevel(level: Long) {
        driver.execute(-1173440853, """UPDATE account SET level = ? WHERE isSelected = 1""", 1) {
            bindLong(0, level)
        }.await()

        notifyQueries(-1173440853, { emit ->
            emit("account")
        })
    }

    /** The account of [userId] becomes the selected one; every other account is unselected. */
    public suspend fun updateSelected(userId: Long) {
        // For example, with rows for userId 5 and 7, updateSelected(7) sets row 7 to 1 and row 5
        // to 0. An unknown userId leaves every row at 0.
        driver.execute(null, """UPDATE account SET isSelected = CASE WHEN userId = ? THEN 1 ELSE 0 END""", 1) {
            bindLong(0, userId)
        }.await()

        notifyQueries(-1173440854, { emit ->
            emit("account")
        })
    }

    public suspend fun updateToken(
        token: String,
        refreshToken: String,
        level: Long,
        expire: Long,
    ) {
        // Overwrites level and expire along with both tokens, so callers must pass current values
        // for all four.
        driver.execute(-1165765344, """UPDATE account SET token = ?, refreshToken = ?, level = ?, expire = ? WHERE isSelected = 1""", 4) {
            bindString(0, token)
            bindString(1, refreshToken)
            bindLong(2, level)
            bindLong(3, expire)
        }.await()

        notifyQueries(-1165765344, { emit ->
            emit("account")
        })
    }

    /**
     * Keeps userId so each execute binds the same value. Registers listeners on the account table,
     * so any notifyQueries for that table re-runs it.
     */
    private inner class SelectWithUserId<out T : Any>(
        public val userId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-219022248, """SELECT `account`.`id`, `account`.`userId`, `account`.`parentId`, `account`.`username`, `account`.`token`, `account`.`refreshToken`, `account`.`level`, `account`.`expire`, `account`.`isSelected`, `account`.`debug` FROM account WHERE userId = ?""", mapper, 1) {
            bindLong(0, userId)
        }

        override fun toString(): String = "account.sq:selectWithUserId"

        override fun addListener(listener: Query.Listener) {
            driver.addListener("account", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("account", listener = listener)
        }
    }
}
