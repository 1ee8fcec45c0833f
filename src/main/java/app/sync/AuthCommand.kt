/*
 * Signs in through SessionCommand: SignIn runs getReport as the command and turns its outcomes
 * into AuthState values for a single callback. The callback is also kept in a field, so cancel,
 * through notifyIdle, reports Idle to the latest SignIn caller.
 */
package app.sync

import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.AuthState
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Session
import kotlinx.coroutines.CoroutineScope

internal class AuthCommand : SessionCommand() {
    /**
     * Last callback passed to SignIn; it stays null until then, so notifyIdle does nothing before
     * the first sign-in.
     */
    private var callback: ((AuthState) -> Unit)? = null

    override fun notifyIdle() { callback?.invoke(AuthState.Idle()) }

    private fun notifySuccess(callback: ((AuthState) -> Unit)?) { callback?.invoke(AuthState.Success()) }

    private fun notifyFailed(callback: ((AuthState) -> Unit)?, message: String?) {
        callback?.invoke(AuthState.Failed(error = message))
    }

    private fun notifyNeedToTerminate(callback: ((AuthState) -> Unit)?, sessions: List<Session>, token: String) {
        callback?.invoke(AuthState.NeedToTerminateSession(sessions, "", token))
    }

    fun SignIn(
        coroutineScope: CoroutineScope,
        tokenId: String,
        userLevel: Int,
        callback: ((AuthState) -> Unit)?
    ) {
        this.callback = callback

        // The tokenId handed to launchCommand is null, so saveSession receives null; the caller's
        // tokenId goes to getReport instead, together with userLevel as a string.
        launchCommand(
            coroutineScope = coroutineScope,
            tokenId = null,
            command = { @Suppress("UNCHECKED_CAST") (RemoteApi.INSTANCE.getReport(tokenId, userLevel.toString(), null) as Respond<JWT>) },
            onSuccess = { notifySuccess(callback) },
            onError = { msg -> notifyFailed(callback, msg) },
            onNeedToTerminateSession = { sessions, token -> notifyNeedToTerminate(callback, sessions, token) }
        )
    }
}
