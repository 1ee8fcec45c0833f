/*
 * Switches the signed-in user to another session and publishes the progress of that switch. The
 * state flow moves from Idle to Loading, then to Error or Success. On success the returned
 * credentials become the selected account. The profile is then fetched and stored, and members are
 * synced, in that order.
 */
package app.account

import androidx.lifecycle.ViewModel
import app.database.migrations.DataRepository
import app.remote.ApiUser
import app.sync.MemberSync
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Session
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AccountViewModel(
    private val username: String,
    private val token: String,
    private val sessions: List<Session>
) : ViewModel() {

    /**
     * Only this class writes the state; observers get a read-only view through stateFlow.
     */
    private val _state = MutableStateFlow<FetchState>(FetchState.Idle())
    val stateFlow: Flow<FetchState> = _state.asStateFlow()

    // Logs into the given session, stores the account and its profile, then syncs members
    fun switchSession(session: Session) {
        launchInLifecycleScope {
            _state.value = FetchState.Loading()
            // The request sends the current token and the chosen session's id, and its response
            // data supplies the credentials for the new account.
            ApiUser().terminateSession(token, session.id).let { respond ->
                if (!respond.isSuccess) {
                    // On failure the message and joined errors are exposed and the coroutine
                    // stops, so nothing is stored and Success is never set.
                    _state.value = FetchState.Error(
                        respond.message,
                        respond.errorsAsString
                    )
                    return@launchInLifecycleScope
                }
                val data = respond.data!!
                // username comes from the constructor, not the response, and isSelected marks this
                // account as the current one.
                val account = Account(
                    username = username,
                    userId = data.userId,
                    token = data.token,
                    refreshToken = data.refreshToken,
                    level = data.userLevel,
                    expire = data.expire,
                    isSelected = true
                )
                // The account is stored before the profile is fetched, and the profile's parentId
                // is overwritten with the account's before syncing. Member sync runs last.
                DataRepository.syncAccount(account)
                ApiUser().getProfile().let {
                    it.data?.parentId = account.parentId
                    DataRepository.syncUserData(it.data)
                    MemberSync().fetchMembers()
                }
                _state.value = FetchState.Success()
            }
        }
    }
}
