/*
 * Starts a login through the inherited SessionCommand launcher and reports the outcome to a
 * callback as AuthState values. login stores the callback, then gives launchCommand a request plus
 * three handlers. These handlers map success, error and a session-termination request onto
 * Success, Failed and NeedToTerminateSession.
 */
package app.sync

import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.AuthState
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Session
import kotlinx.coroutines.CoroutineScope

class LoginController: SessionCommand() {

    /**
     * Set by login and read only by notifyIdle, so Idle goes to whichever callback the latest
     * login call supplied. Before any login it is null, and nothing is notified.
     */
    private var callback: ((AuthState)->Unit)? = null
    private var userName: String? = null

    override fun notifyIdle() {
        callback?.invoke(AuthState.Idle())
    }

    fun login(
        lifecycleScope: CoroutineScope,
        ageGroup: String,
        username: String,
        password: String,
        callback: ((AuthState) -> Unit)?
    ) {
        this.callback = callback
        this.userName = username
        // The username is also passed as the tokenId. The handlers capture the callback parameter
        // directly rather than reading the stored field.
        launchCommand(
            coroutineScope = lifecycleScope,
            tokenId = username,
            command = {
                @Suppress("UNCHECKED_CAST")
                (RemoteApi.INSTANCE.saveProgress(username, password, ageGroup, null) as Respond<JWT>)
            },
            onSuccess = {
                notifySuccess(callback)
            },
            onError = {
                notifyFailed(callback, it)
            },
            onNeedToTerminateSession = {sessions, token ->
                notifyNeedTerminateSession(callback, username, sessions, token)
            }
        )
    }

    private fun notifySuccess(callback: ((AuthState) -> Unit)?) {
        callback?.invoke(AuthState.Success())
    }

    private fun notifyFailed(callback: ((AuthState) -> Unit)?, message: String?) {
        callback?.invoke(AuthState.Failed(message))
    }

    private fun notifyNeedTerminateSession(
        callback: ((AuthState) -> Unit)?,
        userName: String,
        sessions: List<Session>,
        token: String
    ) {
        callback?.invoke(AuthState.NeedToTerminateSession(sessions, userName, token))
    }
}
