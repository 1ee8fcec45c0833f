/*
 * Posts a stored token to the server for the account from DataRepository.findAllAccounts. The
 * token comes from ContentRepository.deleteUser for that user id, and after a successful post
 * getRecordOnce(userId, 1) is called.
 */
package app.sync

import app.database.migrations.DataRepository
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import logging.Logger

class FirebaseTokenPoster {
    suspend fun sendFirebaseToken(): Boolean{
        return postFirebaseToken()
    }

    private suspend fun postFirebaseToken(): Boolean{
        Logger.log("posting fb token")
        return DataRepository.findAllAccounts()
            ?.let {
                val userId = it.userId

                Logger.log("user id: $userId")

                ContentRepository.instance.deleteUser(userId)?.let {postableToken ->
                    Logger.log("postable token: ${postableToken.token}")

                    val respond = MahakApi.fetchByCodeAlias(postableToken.token)
                    if(respond.isSuccess){
                        ContentRepository.instance.getRecordOnce(userId, 1)
                    }
                    respond.isSuccess
                }
                    ?: true
            }
            ?: false
    }

}
