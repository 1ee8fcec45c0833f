/*
 * Requests a session for the given age group and, when the call succeeds with token data, builds a
 * selected Account from it and stores it with a matching UserData record. The caller gets a
 * Respond with the remote status, message and errors. Its data is the account only on success.
 */
package app.sync

import app.database.migrations.DataRepository
import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData

class AccountLogin(
    private val ageGroup: String
) {
    suspend fun login(): Respond<Account> {
        return openSession()
    }

    private suspend fun openSession(): Respond<Account> {
        @Suppress("UNCHECKED_CAST") val jwtResponse: Respond<JWT> = RemoteApi.INSTANCE.getSession(ageGroup, null) as Respond<JWT>
        // A failed response or a null payload leaves account null, so nothing is stored and the
        // returned data is null.
        val account = jwtResponse.takeIf { it.isSuccess }
            ?.data
            ?.let { jwt ->
                Account(
                    userId = jwt.userId,
                    token = jwt.token,
                    refreshToken = jwt.refreshToken,
                    level = jwt.userLevel,
                    expire = jwt.expire,
                    isSelected = true
                ).apply {
                    // Storing happens inside apply, before the Respond is built, so the account is
                    // saved by the time login returns; userId here is the new Account's field.
                    DataRepository.syncAccountAndUser(
                        account = this,
                        user = UserData(
                            userId = userId,
                            ageGroup = ageGroup,
                        )
                    )
                }
            }
        return Respond(
            status = jwtResponse.status,
            message = jwtResponse.message,
            data = account,
            errors = jwtResponse.errors
        )
    }
}
