/*
 * Maps stored account rows to Account objects and back, and exposes suspend reads and writes plus
 * Flow and LiveData streams of the selectSelected result. Every read goes through the shared
 * factory. The factory turns the stored Long level into an Int and the selected column into a
 * Boolean, so writes must store selected as 1 or 0 to read back correctly.
 */
package app.dao

import androidx.lifecycle.asLiveData
import app.account.AccountQueries
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.database.migrations.AppDatabase
import com.norletor.mahak.core.data.model.Account
import kotlinx.coroutines.flow.map

class AccountRepository(db: AppDatabase) {
    companion object {
        /**
         * Takes the ten columns in query order and ignores the last one. The selected flag is true
         * only when the stored value equals 1, so any other number reads as unselected.
         */
        private val factory: (Long, Long, Long?, String?, String, String, Long, Long, Long, Long?) -> Account = { id, userId, parentId, username, token, refreshToken, level, expire, selected, _ ->
            Account(id, userId, parentId, username, token, refreshToken, level.toInt(), expire, selected == 1L)
        }
    }

    private val dao: AccountQueries = db.getAccountQueries()

    suspend fun clearAccounts() = dao.deleteAll()

    suspend fun deleteAccount(userId: Long) = dao.deleteByParentId(userId)

    suspend fun getAccount(userId: Long) = dao.selectWithUserId(userId, factory).awaitAsOneOrNull()

    suspend fun getAccountList() = dao.selectSelected(factory).awaitAsOneOrNull()

    /**
     * Emits again whenever the query reports a change; each emission runs the query again and
     * gives null when no row matches.
     */
    fun getAccountsFlow() = dao.selectSelected(factory).asFlow().map { it.awaitAsOneOrNull() }

    /**
     * Same stream as getAccountsFlow, wrapped with asLiveData so it is collected only while the
     * LiveData has active observers.
     */
    fun getAccountsLiveData() = dao.selectSelected(factory).asFlow().map { it.awaitAsOneOrNull() }.asLiveData()

    suspend fun countAccounts() = dao.selectToken().awaitAsOneOrNull()

    /**
     * Gives 0 instead of null when no selected account row exists.
     */
    suspend fun getSelectedUserId() = dao.selectSelectedAccount().awaitAsOneOrNull()?.userId ?: 0L

    // The selected flag is stored as 1/0
    suspend fun insertAccount(account: Account) = dao.insertAccount(null, account.userId, account.parentId, account.username, account.token, account.refreshToken, account.level.toLong(), account.expire, if (account.isSelected) 1 else 0, 0L)

    /**
     * Each account goes through insertAccount, with a null id, inside one transaction, so the
     * whole list is committed together or not at all.
     */
    suspend fun replaceAll(accounts: List<Account>) = dao.transaction { accounts.forEach { insertAccount(it) } }

    suspend fun selectAccount(userId: Long) = dao.updateSelected(userId)

    suspend fun deleteByLevel(level: Int) = dao.updateLevel(level.toLong())

    suspend fun updateToken(token: String, refreshToken: String, expire: Int, userId: Long) = dao.updateToken(token, refreshToken, expire.toLong(), userId)
}
