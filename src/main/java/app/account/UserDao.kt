/*
 * Runs SQL against the UserData table through a SqlDriver, often joining the account table to pick
 * out the selected account, its unselected members, or a parent and its children. Each write
 * suspends: it executes a statement, awaits it, and then calls notifyQueries with the UserData
 * key, so live Query objects listening on that table run again. Reads return lazy Query objects
 * that run only when a caller executes or observes them, and each cursor row goes to a mapper the
 * caller supplies. Queries that join account listen on both table keys, so a change to either
 * table refreshes them. The query by id listens on UserData only.
 */
package app.account

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inheriting SuspendingTransacterImpl provides driver and notifyQueries, and lets callers group
 * these writes in a transaction, in which case listener notification waits until the transaction
 * ends. The selection reads each return one row per account with isSelected = 1, which may be
 * several rows or none. selectSelectedUserAccount takes level from account, not userLevel from
 * UserData. selectUnselectedMembers filters with isSelected != 1, and in SQL that also drops
 * accounts whose isSelected is NULL, because comparing NULL yields NULL.
 */
class UserDao(driver: SqlDriver) : SuspendingTransacterImpl(driver) {

  /**
   * Removes every UserData row but leaves account rows in place, so the joins below return nothing
   * for those accounts until UserData is filled again.
   */
  suspend fun deleteAllUserData() {
    // A fixed identifier lets the driver reuse one prepared statement for this DELETE on later
    // calls, and await suspends until the statement has run.
    driver.execute(
        identifier = -896556056,
        sql = """DELETE FROM UserData""",
        parameters = 0
    )
    .await()
    // Notification comes only after await returns, so listeners query again after the delete has
    // taken effect rather than before it.
    notifyQueries(-896556056) { emit ->
      emit("UserData")
    }
  }

  /**
   * Deletes the UserData rows of every account whose parentId matches, found by joining to
   * account. The account rows themselves stay. For parentId = 7 the text ends in "A.parentId = ?"
   * with 7 bound. For null it ends in "A.parentId IS ?" with NULL bound, which selects accounts
   * that have no parent.
   */
  suspend fun deleteUserDataByParentId(parentId: Long?) {
    // The identifier is null because the SQL text changes with parentId between IS and =, and one
    // cached statement id cannot stand for two different texts.
    driver.execute(
        identifier = null,
        // A null parent id has to be compared with IS to match NULL rows.
        sql = "DELETE FROM UserData WHERE userId IN (SELECT U.userId FROM UserData AS U INNER JOIN account AS A ON U.userId = A.userId WHERE A.parentId ${ if (parentId == null) "IS" else "=" } ?)",
        parameters = 1
    ) {
      // bindLong takes a nullable Long, so the null case binds SQL NULL to the single placeholder
      // inside the subquery.
      bindLong(0, parentId)
    }
    .await()
    // Only the UserData key is emitted because the account table is read here but not changed.
    // Listeners on UserData queries therefore run again, while account-only listeners do not.
    notifyQueries(-1516070503) { emit ->
      emit("UserData")
    }
  }

  /**
   * Writes one full UserData row with INSERT OR REPLACE. A row that collides with an existing one
   * on a unique or primary key replaces it instead of making the insert fail.
   */
  suspend fun insertUserData(
    id: Long?,
    userId: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    userLevel: Long,
    gender: Long,
    ageGroup: String?,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    state: String?,
    county: String?,
    city: String?,
    birthDate: Long?,
    commentCount: Long,
    readCount: Long,
    paintingCount: Long,
    quoteCount: Long,
    bookmarkCount: Long,
    appUsageTime: Long,
    walletAmount: Long,
    currencyUnit: String?,
    changeToman: Long,
    starCount: Long,
    subscribeStartTime: Long,
    subscribeExpiryTime: Long,
    supportStartTime: Long,
    supportExpirationTime: Long,
    rank: Long,
    score: Long,
    narrationCount: Long,
    scoreToOtherCount: Long,
    campaignCount: Long,
    purchasesCount: Long,
    mahakStarCount: String?,
    setPCode: Long,
    setOCode: Long,
    fields: String?,
    elements: String?
  ) {
    // VALUES has no column list, so the 42 placeholders fill the table's columns in declared
    // order. Adding, removing or reordering a column in the table breaks this statement or shifts
    // values into the wrong columns.
    driver.execute(
        identifier = -1758327801,
        sql = "INSERT OR REPLACE INTO UserData VALUES (?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?)",
        parameters = 42
    ) {
      // Bind indexes are zero-based and follow the parameter list one for one, from index 0 for id
      // up to 41 for elements. Any nullable Long or String that is null binds SQL NULL.
      bindLong(0, id)
      bindLong(1, userId)
      bindLong(2, parentId)
      // Text columns go through bindString and number columns through bindLong. Using the wrong
      // binder for an index sends a value of the wrong type to that column.
      bindString(3, firstName)
      bindString(4, lastName)
      bindString(5, username)
      bindLong(6, userLevel)
      bindLong(7, gender)
      bindString(8, ageGroup)
      bindString(9, email)
      bindString(10, mobile)
      bindString(11, avatar)
      bindString(12, country)
      bindString(13, state)
      bindString(14, county)
      bindString(15, city)
      // birthDate is one of the few nullable Long parameters, so a missing date is stored as NULL
      // rather than 0.
      bindLong(16, birthDate)
      bindLong(17, commentCount)
      bindLong(18, readCount)
      bindLong(19, paintingCount)
      bindLong(20, quoteCount)
      bindLong(21, bookmarkCount)
      bindLong(22, appUsageTime)
      bindLong(23, walletAmount)
      bindString(24, currencyUnit)
      bindLong(25, changeToman)
      bindLong(26, starCount)
      bindLong(27, subscribeStartTime)
      bindLong(28, subscribeExpiryTime)
      bindLong(29, supportStartTime)
      bindLong(30, supportExpirationTime)
      bindLong(31, rank)
      bindLong(32, score)
      bindLong(33, narrationCount)
      bindLong(34, scoreToOtherCount)
      bindLong(35, campaignCount)
      bindLong(36, purchasesCount)
      // mahakStarCount is bound as a String even though the other count fields are Longs, and it
      // must stay a String so it matches position 37 in the select mappers.
      bindString(37, mahakStarCount)
      bindLong(38, setPCode)
      bindLong(39, setOCode)
      bindString(40, fields)
      bindString(41, elements)
    }
    .await()
    // Emitting UserData wakes every query that registered on that key, including
    // selectUserDataById and all the account joins.
    notifyQueries(-1758327801) { emit ->
      emit("UserData")
    }
  }

  /**
   * Builds a lazy query for the UserData rows with the given userId and reads all 42 columns by
   * position, in the same order insertUserData binds them. Columns read with !! must hold a value,
   * so a NULL there, including ageGroup at position 8, makes mapping throw NullPointerException.
   * If no row matches, the query simply yields no results.
   */
  fun <T : Any> selectUserDataById(userId: Long, mapper: (
    id: Long,
    userId: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    userLevel: Long,
    gender: Long,
    ageGroup: String,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    state: String?,
    county: String?,
    city: String?,
    birthDate: Long?,
    commentCount: Long,
    readCount: Long,
    paintingCount: Long,
    quoteCount: Long,
    bookmarkCount: Long,
    appUsageTime: Long,
    walletAmount: Long,
    currencyUnit: String?,
    changeToman: Long,
    starCount: Long,
    subscribeStartTime: Long,
    subscribeExpiryTime: Long,
    supportStartTime: Long,
    supportExpirationTime: Long,
    rank: Long,
    score: Long,
    narrationCount: Long,
    scoreToOtherCount: Long,
    campaignCount: Long,
    purchasesCount: Long,
    mahakStarCount: String?,
    setPCode: Long,
    setOCode: Long,
    fields: String?,
    elements: String?
  ) -> T): Query<T> =
      UserDataByIdQuery(userId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getString(24),
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getString(37),
      cursor.getLong(38)!!,
      cursor.getLong(39)!!,
      cursor.getString(40),
      cursor.getString(41)
    )
  }

  /**
   * Query to get age groups of selected users
   */
  fun selectAgeGroup(): Query<String> = Query(
      identifier = -881832662,
      queryKeys = arrayOf("UserData", "account"),
      driver = driver,
      fileName = "UserData.sq",
      label = "selectAgeGroup",
      query =
      "SELECT ageGroup FROM UserData AS U INNER JOIN account AS A ON U.userId = A.userId WHERE A.isSelected = 1"
  ) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Query to get detailed information about the selected user
   */
  fun <T : Any> selectSelectedUserAccount(mapper: (
    userId: Long,
    level: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    gender: Long,
    ageGroup: String,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    birthDate: Long?
  ) -> T): Query<T> = Query(
      identifier = -583302243,
      queryKeys = arrayOf("UserData", "account"),
      driver = driver,
      fileName = "UserData.sq",
      label = "selectSelectedUserAccount",
      query = "SELECT U.userId, A.level, A.parentId, U.firstName, U.lastName,U.username, U.gender, U.ageGroup, U.email, U.mobile, U.avatar, U.country, U.birthDate FROM UserData AS U INNER JOIN account AS A ON U.userId = A.userId WHERE A.isSelected == 1"
  ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)
    )
  }

  /**
   * Query to get detailed information about the selected user
   */
  fun <T : Any> selectSelectedUserData(mapper: (
    id: Long,
    userId: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    userLevel: Long,
    gender: Long,
    ageGroup: String,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    state: String?,
    county: String?,
    city: String?,
    birthDate: Long?,
    commentCount: Long,
    readCount: Long,
    paintingCount: Long,
    quoteCount: Long,
    bookmarkCount: Long,
    appUsageTime: Long,
    walletAmount: Long,
    currencyUnit: String?,
    changeToman: Long,
    starCount: Long,
    subscribeStartTime: Long,
    subscribeExpiryTime: Long,
    supportStartTime: Long,
    supportExpirationTime: Long,
    rank: Long,
    score: Long,
    narrationCount: Long,
    scoreToOtherCount: Long,
    campaignCount: Long,
    purchasesCount: Long,
    mahakStarCount: String?,
    setPCode: Long,
    setOCode: Long,
    fields: String?,
    elements: String?
  ) -> T): Query<T> = 
      Query(
      identifier = -1103696838,
      queryKeys = arrayOf("UserData", "account"),
      driver = driver,
      fileName = "UserData.sq",
      label = "selectSelectedUserData",
      query = "SELECT U.`id`, U.`userId`, U.`parentId`, U.`firstName`, U.`lastName`, U.`username`, U.`userLevel`, U.`gender`, U.`ageGroup`, U.`email`, U.`mobile`, U.`avatar`, U.`country`, U.`state`, U.`county`, U.`city`, U.`birthDate`, U.`commentCount`, U.`readCount`, U.`paintingCount`, U.`quoteCount`, U.`bookmarkCount`, U.`appUsageTime`, U.`walletAmount`, U.`currencyUnit`, U.`changeToman`, U.`starCount`, U.`subscribeStartTime`, U.`subscribeExpiryTime`, U.`supportStartTime`, U.`supportExpirationTime`, U.`rank`, U.`score`, U.`narrationCount`, U.`scoreToOtherCount`, U.`campaignCount`, U.`purchasesCount`, U.`mahakStarCount`, U.`setPCode`, U.`setOCode`, U.`fields`, U.`elements` FROM UserData AS U " +
              "INNER JOIN account AS A ON U.userId = A.userId WHERE A.isSelected = 1",
      mapper = { cursor ->
       mapper(
                cursor.getLong(0)!!,
                cursor.getLong(1)!!,
                cursor.getLong(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getLong(6)!!,
                cursor.getLong(7)!!,
                cursor.getString(8)!!,
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getString(13),
                cursor.getString(14),
                cursor.getString(15),
                cursor.getLong(16),
                cursor.getLong(17)!!,
                cursor.getLong(18)!!,
                cursor.getLong(19)!!,
                cursor.getLong(20)!!,
                cursor.getLong(21)!!,
                cursor.getLong(22)!!,
                cursor.getLong(23)!!,
                cursor.getString(24),
                cursor.getLong(25)!!,
                cursor.getLong(26)!!,
                cursor.getLong(27)!!,
                cursor.getLong(28)!!,
                cursor.getLong(29)!!,
                cursor.getLong(30)!!,
                cursor.getLong(31)!!,
                cursor.getLong(32)!!,
                cursor.getLong(33)!!,
                cursor.getLong(34)!!,
                cursor.getLong(35)!!,
                cursor.getLong(36)!!,
                cursor.getString(37),
                cursor.getLong(38)!!,
                cursor.getLong(39)!!,
                cursor.getString(40),
                cursor.getString(41)
            )
      }
  )

  /**
   * Query to get the accounts of users who are not selected.
   */
  fun <T : Any> selectUnselectedMembers(mapper: (
    userId: Long,
    level: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    gender: Long,
    ageGroup: String,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    birthDate: Long?
  ) -> T): Query<T> = Query(
      identifier = 1001260315,
      queryKeys = arrayOf("UserData", "account"),
      driver = driver,
      fileName = "UserData.sq",
      label = "selectUnselectedMembers",
      query = "SELECT U.userId, A.level, A.parentId, U.firstName, U.lastName,U.username, U.gender, U.ageGroup, U.email, U.mobile, U.avatar, U.country, U.birthDate FROM UserData AS U INNER JOIN account AS A ON U.userId = A.userId WHERE A.isSelected != 1"
  ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)
    )
  }

  /**
   * Query to get the list of accounts where userId == $0 OR parentId == $0
   */
  fun <T : Any> selectUserAccounts(userId: Long, mapper: (
    userId: Long,
    level: Long,
    parentId: Long?,
    firstName: String?,
    lastName: String?,
    username: String?,
    gender: Long,
    ageGroup: String,
    email: String?,
    mobile: String?,
    avatar: String?,
    country: String?,
    birthDate: Long?
  ) -> T): Query<T> = UserAccountsQuery(userId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)
    )
  }

  /**
   * Updating the user's avatar by their ID
   */
  suspend fun updateAvatar(avatar: String?, userId: Long) {
    // Sets the avatar of the UserData rows with this userId, or clears it when avatar is null. If
    // no row matches, nothing changes, but listeners are still notified.
    driver.execute(
        identifier = 928973392,
        sql = "UPDATE UserData SET avatar = ? WHERE userId = ?",
        parameters = 2
    ) {
      // The avatar placeholder comes before the userId placeholder in the SQL, which is why avatar
      // binds at index 0 and userId at index 1.
      bindString(0, avatar)
      bindLong(1, userId)
    }
    .await()
    // Notifies listeners on UserData, so a selected-user query showing the avatar reloads after
    // the update.
    notifyQueries(928973392) { emit ->
      emit("UserData")
    }
  }

  /**
   * Backs selectUserDataById and holds the bound userId, so every re-execution after a
   * notification reads the same user.
   */
  private inner class UserDataByIdQuery<out T : Any>(
    private val userId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Registers only on the UserData key because the SQL reads no other table, and every write in
     * this class emits that key.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserData", listener = listener)
    }

    /**
     * Names the same key as addListener, so the listener is taken off the same table it was put
     * on.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserData", listener = listener)
    }

    /**
     * Runs the single-table select each time the query executes and passes the cursor to the given
     * mapper. The fixed identifier lets the driver reuse the prepared statement, and the trailing
     * 1 declares one parameter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -1480556982, sql =
    "SELECT `UserData`.`id`, `UserData`.`userId`, `UserData`.`parentId`, `UserData`.`firstName`, `UserData`.`lastName`, `UserData`.`username`, `UserData`.`userLevel`, `UserData`.`gender`, `UserData`.`ageGroup`, `UserData`.`email`, `UserData`.`mobile`, `UserData`.`avatar`, `UserData`.`country`, `UserData`.`state`, `UserData`.`county`, `UserData`.`city`, `UserData`.`birthDate`, `UserData`.`commentCount`, `UserData`.`readCount`, `UserData`.`paintingCount`, `UserData`.`quoteCount`, `UserData`.`bookmarkCount`, `UserData`.`appUsageTime`, `UserData`.`walletAmount`, `UserData`.`currencyUnit`, `UserData`.`changeToman`, `UserData`.`starCount`, `UserData`.`subscribeStartTime`, `UserData`.`subscribeExpiryTime`, `UserData`.`supportStartTime`, `UserData`.`supportExpirationTime`, `UserData`.`rank`, `UserData`.`score`, `UserData`.`narrationCount`, `UserData`.`scoreToOtherCount`, `UserData`.`campaignCount`, `UserData`.`purchasesCount`, `UserData`.`mahakStarCount`, `UserData`.`setPCode`, `UserData`.`setOCode`, `UserData`.`fields`, `UserData`.`elements` FROM UserData WHERE userId = ?",
    mapper, 1) {
      // Binds userId to the only placeholder, in "WHERE userId = ?".
      bindLong(0, userId)
    }

    /**
     * This is the text the query shows when it is printed, for example in a log message or an
     * error.
     */
    override fun toString(): String = "UserData.sq:select"
  }

  /**
   * Backs selectUserAccounts, a join of UserData and account that returns the account with this
   * userId together with every account whose parentId is this userId.
   */
  private inner class UserAccountsQuery<out T : Any>(
    private val userId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Listens on both keys because the rows come from the join, so a change to either table, such
     * as a newly added child account, runs the query again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserData", "account", listener = listener)
    }

    /**
     * Takes the listener off both keys, matching addListener, so no registration is left behind on
     * account.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserData", "account", listener = listener)
    }

    /**
     * One userId fills two placeholders. With userId 5, the result holds the account where
     * A.userId = 5 plus every account where A.parentId = 5. An account without a UserData row is
     * left out by the inner join, and so is a UserData row without an account.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -747191237, sql =
    "SELECT U.userId, A.level, A.parentId, U.firstName, U.lastName,U.username, U.gender, U.ageGroup, U.email, U.mobile, U.avatar, U.country, U.birthDate FROM UserData AS U INNER JOIN account AS A ON U.userId = A.userId WHERE A.userId = ? OR A.parentId = ?",
    mapper, 2) {
      // The same value is bound at indexes 0 and 1 because each question mark takes its own
      // binding, and the declared count of 2 must match.
      bindLong(0, userId)
      bindLong(1, userId)
    }

    /**
     * This is the text the query shows when it is printed, naming the query's source file and
     * label.
     */
    override fun toString(): String = "UserData.sq:selectUserAccounts"
  }
}
