/*
 * Runs a username and password login by giving the inherited launchCommand a remote call and three
 * callbacks, and turns each outcome into an AuthState for one listener. login stores the listener
 * and username before it launches, so notifyIdle, which the base class can call, reaches the
 * listener from the latest login.
 */
package app.sync

import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Session
import com.norletor.mahak.core.data.model.AuthState
import kotlinx.coroutines.CoroutineScope

class LoginAuthenticator : SessionCommand() {
    /**
     * Stays null until login runs, so notifyIdle called before any login reports nothing.
     */
    private var stateListener: ((AuthState) -> Unit)? = null
    private var username: String? = null

    override fun notifyIdle() {
        stateListener?.invoke(AuthState.Idle())
    }
    private fun notifySuccess(stateListener: ((AuthState) -> Unit)?) {
        stateListener?.invoke(AuthState.Success())
    }

    private fun notifyFailed(stateListener: ((AuthState) -> Unit)?, message: String?) {
        stateListener?.invoke(AuthState.Failed(message))
    }
    /**
     * The sessions and token come from launchCommand's fourth callback, and the username is added
     * so the listener knows which account the sessions belong to.
     */
    private fun notifyTerminateSessions(stateListener: ((AuthState) -> Unit)?, username: String, sessions: List<Session>, token: String) {
        stateListener?.invoke(AuthState.NeedToTerminateSession(sessions, username, token))
    }
    fun login(
        coroutineScope: CoroutineScope,
        username: String,
        password: String,
        stateListener: ((AuthState) -> Unit)?
    ) {
        this.stateListener = stateListener
        this.username = username
        // The lambdas capture the stateListener parameter, not the field, so a later login call
        // that replaces the field does not redirect this attempt's results.
        launchCommand(
            coroutineScope,
            username,
            {@Suppress("UNCHECKED_CAST") (RemoteApi.INSTANCE.updateAnswer(username, password, null) as Respond<JWT>)},
            {notifySuccess(stateListener)},
            {notifyFailed(stateListener, it)},
            { sessions, token ->
                notifyTerminateSessions(stateListener, username, sessions, token)
            }
        )
    }
}
