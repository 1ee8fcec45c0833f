/*
 * A singleton opens the SQLite file "user.db" through SQLDelight on first use and switches each
 * new connection to write-ahead logging. It hands the one AppDatabase to a user store and an
 * account store, and most members just forward to one of them, some under several names. The
 * compound writes run their steps in one transaction, and those that replace the stored account
 * call ApiSession.refresh after it ends.
 */
package app.database.migrations

import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.dao.AccountRepository
import app.dao.UserRepository
import app.data.NetworkMonitor
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.UserData
import kotlinx.coroutines.runBlocking
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The init block runs on first access to this object, so the application from NetworkMonitor must
 * already be available then.
 */
object DataRepository {

    private val database: AppDatabase
    private val userDao: UserRepository
    private val accountDao: AccountRepository

    init {
        // The schema's coroutine form is wrapped with synchronous() because the Android driver
        // calls the schema on a blocking path.
        val factory = AppDatabase.companion.createFactory().synchronous()
        database = AppDatabase.companion.createDatabase(
            AndroidSqliteDriver(
                factory,
                NetworkMonitor.getApplication(),
                "user.db",
                callback = object : AndroidSqliteDriver.Callback(
                    AppDatabase.companion.createFactory().synchronous()
                ) {
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        // Switch the connection to write-ahead logging when it is opened
                        db.query("PRAGMA JOURNAL_MODE = WAL").apply {
                            moveToFirst()
                            close()
                        }
                    }
                }
            )
        )

        // Both stores get the same AppDatabase, so their calls inside the transaction blocks below
        // join one transaction.
        userDao = UserRepository(database)
        accountDao = AccountRepository(database)
    }

    /** The selected account's user data (null when none is selected). */
    suspend fun clearUsers() = userDao.getUsersOnce()
    suspend fun currentUser() = clearUsers()
    suspend fun getAccount() = findAllAccounts()
    /**
     * Without these JVM names, the getters would compile to getAccountLiveData() and
     * getUserLevelLiveData(), which clash with the functions below. userAccountLiveData needs no
     * rename because getUserAccountLiveData takes an id.
     */
    @get:JvmName("accountLiveDataOf")
    val accountLiveData get() = getAccountLiveData()
    @get:JvmName("userLevelLiveDataOf")
    val userLevelLiveData get() = getUserLevelLiveData()
    val userAccountLiveData get() = getUserDataLiveData()
    @get:JvmName("getUserDataLiveDataProperty")
    val userDataLiveData get() = getTokenLiveData()
    fun loadAccountDataFlow() = observeUserData()
    suspend fun loadActiveAccount() = accountDao.countAccounts()
    suspend fun loadAccountData() = accountDao.getSelectedUserId()
    suspend fun saveAccount(data: Account) { accountDao.insertAccount(data) }
    suspend fun saveAccounts(accounts: List<Account>) { accountDao.replaceAll(accounts) }
    /** The stored account of [userId] (a family member) becomes the one in use; the session then sends its token. */
    suspend fun selectAccount(userId: Long) { accountDao.selectAccount(userId); ApiSession.refresh() }
    suspend fun saveUserData(data: UserData) { userDao.saveUser(data) }
    suspend fun saveUserDataList(users: List<UserData>) { userDao.saveUsers(users) }
    /**
     * The block's value is returned once the transaction commits, and an exception inside it rolls
     * the whole transaction back.
     */
    suspend fun <R> runInTransaction(block: suspend () -> R): R = database.transactionWithResult { block() }
    suspend fun setUserLevel(level: Int) { accountDao.deleteByLevel(level) }
    suspend fun updateToken(id: Long, token: String) { userDao.updateAvatar(id, token) }
    suspend fun saveJwt(jwt: JWT) { accountDao.updateToken(jwt.token, jwt.refreshToken, jwt.userLevel, jwt.expire) }

    suspend fun saveAccountAndUser(account: Account, user: UserData) {
        database.transaction { saveAccount(account); saveUserData(user) }
    }

    /**
     * resetDatabase clears the accounts and refreshes the session inside the transaction, before
     * the new account exists. The refresh after the block is the one that runs after the new row
     * is saved.
     */
    suspend fun syncAccount(account: Account) {
        database.transactionWithResult { resetDatabase(); saveAccount(account) }
        ApiSession.refresh()
    }

    suspend fun syncAccountAndUser(account: Account, user: UserData) {
        database.transactionWithResult {
            resetDatabase(); clearUserData()
            saveAccount(account); saveUserData(user)
        }
        ApiSession.refresh()
    }

    /**
     * Rows with this id are deleted from both tables before the lists are written, and all four
     * steps commit together. No session refresh follows.
     */
    suspend fun saveSession(id: Long, accounts: List<Account>, users: List<UserData>) {
        database.transactionWithResult {
            removeUser(id); removeAccount(id)
            saveAccounts(accounts); saveUserDataList(users)
        }
    }

    /**
     * A null user leaves the user table empty.
     */
    suspend fun syncUserData(user: UserData?) {
        database.transactionWithResult { clearUserData(); user?.let { saveUserData(it) } }
    }

    suspend fun resetDatabase() { database.transaction { accountDao.clearAccounts() }; ApiSession.refresh() }
    /**
     * The session is refreshed once inside resetDatabase and again after both deletions commit.
     */
    suspend fun resetSession() { database.transaction { resetDatabase(); clearUserData() }; ApiSession.refresh() }
    suspend fun removeAccount(id: Long) { accountDao.deleteAccount(id) }
    suspend fun clearUserData() { userDao.deleteAll() }
    suspend fun removeUser(id: Long) { userDao.deleteUser(id) }
    suspend fun findAccount(id: Long) = accountDao.getAccount(id)
    fun getUserAccountLiveData(id: Long) = userDao.getLiveUsersByLevel(id)
    fun getUserAccountsLiveData(id: Long) = userDao.getLiveUserAccounts(id)
    suspend fun findAllAccounts() = accountDao.getAccountList()
    suspend fun readStoredText() = userDao.getAllUsersOnce().firstOrNull()
    fun getAccountLiveData() = accountDao.getAccountsLiveData()
    fun getUserLiveData() = userDao.getAllUsersLiveData()
    fun getUserDataLiveData() = userDao.getAccountsLiveData()
    fun getUserLevelLiveData() = userDao.getUsersLiveData()
    fun getTokenLiveData() = userDao.getLiveAccounts()
    fun getUserLiveDataById(id: Long) = userDao.getUserLiveData(id)
    fun getAccountLiveDataById(id: Long) = userDao.getUserLiveData(id)

    // The stored text is a comma-separated list of integers; 0 when nothing is stored
    fun readStoredLevel(): Int = runBlocking {
        // A stored "3,7,2" splits into 3, 7 and 2 and gives 7, and nothing stored gives 0. A part
        // that is not an integer makes toInt throw. runBlocking holds the calling thread until the
        // read returns.
        readStoredText()?.split(",")?.map { it.toInt() }?.let { it.maxOrNull() } ?: 0
    }

    fun observeAccounts() = accountDao.getAccountsFlow()
    fun observeUsers() = userDao.getAllUsersFlow()
    fun observeUserData() = userDao.getUsersFlow()
    fun observeUser(id: Long) = userDao.getUserFlow(id)

    // The same values under the other names the view models and screens read them by.
    fun accountLiveData() = getAccountLiveData()
    fun observeAccount() = getAccountLiveData()
    suspend fun findAccount() = findAllAccounts()
    suspend fun user() = clearUsers()
    suspend fun loadAuthToken() = loadActiveAccount()
    suspend fun setLevel(level: Int) = setUserLevel(level)
    /**
     * Goes through saveAccountAndUser, so the account and the user are written in one transaction.
     */
    suspend fun saveAccount(account: Account, user: UserData) = saveAccountAndUser(account, user)

}
