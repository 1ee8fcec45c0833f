/*
 * Runs a command in a coroutine and routes its Respond<JWT> to success, error or
 * session-termination callbacks. launchCommand starts the job and traps failures, and
 * executeCommand branches on the status. saveSession then fetches user data with the new token
 * before it stores the account and user data and refreshes members. The job and the cancelled flag
 * are shared with cancel, which a subclass answers through notifyIdle.
 */
package app.sync

import app.database.migrations.DataRepository
import app.remote.RemoteApi
import app.ui.extensions.launchInScope
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Session
import com.norletor.mahak.core.data.model.UserData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import timber.log.Timber

abstract class SessionCommand {
    protected var job: Job? = null
    /**
     * Volatile so that a cancel made on one thread is seen by a coroutine running on another.
     */
    @Volatile
    private var cancelled = false

    protected abstract fun notifyIdle()

    fun cancel() {
        cancelled = true
        job?.cancel()
        notifyIdle()
    }

    protected val isCancelled: Boolean
        get() = cancelled

    protected fun setCancelled(value: Boolean) {
        cancelled = value
    }

    protected fun launchCommand(
        coroutineScope: CoroutineScope,
        tokenId: String?,
        command: suspend () -> Respond<JWT>,
        onSuccess: () -> Unit,
        onError: (String?) -> Unit,
        onNeedToTerminateSession: (List<Session>, String) -> Unit
    ) {
        job = coroutineScope.launchInScope {
            try {
                executeCommand(
                    tokenId = tokenId,
                    command = command,
                    onSuccess = onSuccess,
                    onError = onError,
                    onNeedToTerminate = onNeedToTerminateSession
                )
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation still propagates instead of being
                // reported as an error.
                throw e
            } catch (e: Exception) {
                Timber.e(e)
                // Any other failure from the command or saveSession reaches the caller as onError
                // with the exception message.
                onError(e.message)
            }
        }
    }

    private suspend fun executeCommand(
        tokenId: String?,
        command: suspend () -> Respond<JWT>,
        onSuccess: () -> Unit,
        onError: (String?) -> Unit,
        onNeedToTerminate: (List<Session>, String) -> Unit
    ) {
        // Reset on each run, so a cancel made before a new launch does not carry over.
        cancelled = false

        val respond = command()
        when (respond.status) {
            // Statuses whose payload is read as a JWT
            0, 2, 3 -> {
                // Null data ends the run with no callback at all.
                val jwt = respond.data ?: return
                val sessions = jwt.sessions
                // For example, status 2 with two open sessions calls onNeedToTerminate with those
                // sessions and the JWT token, and nothing is saved.
                if (sessions != null && sessions.isNotEmpty()) {
                    onNeedToTerminate(sessions, jwt.token)
                    return
                }

                val result = saveSession(tokenId, jwt)
                // errorsAsString is preferred, and message is used when it is null.
                if (result.isSuccess) onSuccess() else onError(result.errorsAsString ?: result.message)
            }
            else -> {
                onError(respond.errorsAsString ?: respond.message)
            }
        }
    }

    companion object {
        suspend fun saveSession(tokenId: String?, session: JWT): Respond<Any> {
            @Suppress("UNCHECKED_CAST")
            val topic = RemoteApi.INSTANCE.getTopic(session.token) as Respond<UserData?>
            // Without a successful topic that carries user data, nothing is stored, and status 1
            // is returned with the topic's message and errors.
            if (!topic.isSuccess || topic.data == null) return Respond(1, topic.message, topic.errors)

            val account = Account(
                userId = session.userId,
                token = session.token,
                refreshToken = session.refreshToken,
                level = session.userLevel,
                expire = session.expire,
                isSelected = true
            )

            // The signed-in account replaces the stored ones (a guest's too), as the username login stores it.
            DataRepository.syncAccount(account)
            DataRepository.syncUserData(topic.data as UserData)
            MemberSync().fetchMembers()

            return Respond()
        }
    }
}
