/*
 * Fetches user data remotely and, when a matching local account exists, stores it in one
 * transaction.
 */
package app.sync

import app.database.migrations.DataRepository
import app.logging.Logger
import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData

class AccountSyncer {
    suspend fun syncAccount() = runCatching {
        syncUserAccount()
    }.getOrElse {
        Respond(-1, it.message)
    }

    private suspend fun syncUserAccount(): Respond<UserData> {
        Logger.appLogging.info("on fetching user data")
        @Suppress("UNCHECKED_CAST")
        return (RemoteApi.INSTANCE.getQuizzes() as Respond<UserData>).also { response ->
            if (!response.isSuccess) return@also
            val userData = response.data ?: return@also
            // An unsuccessful response, missing data or an unknown user id returns the response
            // without writing anything.
            DataRepository.findAccount(userData.userId)?.let { account ->
                DataRepository.runInTransaction {
                    // Keeps the locally stored parent id in place of the received one before
                    // saving.
                    userData.parentId = account.parentId
                    DataRepository.saveUserData(userData)
                    DataRepository.setUserLevel(userData.userLevel)
                }
            }
        }
    }
}
