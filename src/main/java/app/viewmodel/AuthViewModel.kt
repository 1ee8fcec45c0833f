/*
 * Holds login and registration state as LiveData of AuthState, starting at Idle. login and
 * register each cancel any command still held, start a new one in viewModelScope and post every
 * state it reports. Screens receive those states through observeState. isLoggedIn answers
 * synchronously by blocking its caller.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import profile.isProfileIncomplete
import app.database.migrations.DataRepository
import app.sync.LoginAuthenticator
import app.sync.LoginController
import app.sync.SessionCommand
import app.ui.extensions.getViewModel
import com.norletor.mahak.core.data.model.AuthState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AuthViewModel : ViewModel() {

    companion object {
        @JvmStatic
        private fun create(): AuthViewModel {
            return AuthViewModel()
        }

        @JvmStatic
        fun get(activity: FragmentActivity) : AuthViewModel {
            return getViewModel(activity, AuthViewModel::class, ProducerFactory { create() })
        }
    }

    /**
     * Created with Idle, so an observer attached before any login receives a state at once.
     */
    private val state: MutableLiveData<AuthState> = MutableLiveData(AuthState.Idle())

    /**
     * Sent as the first argument of register; it stays "0" unless a caller sets it first.
     */
    var userId: String = "0"

    fun resetState() {
        state.postValue(AuthState.Idle())
    }

    /**
     * Shared by login and register, so at most one command is referenced; starting either one
     * calls cancel on the previous command.
     */
    private var job: SessionCommand? = null
    fun login(username: String, pass: String) {
        job?.cancel()
        val c = LoginAuthenticator()
        job=c

        c.login(viewModelScope, username, pass) {
            // The callback runs on the command's background thread, so the state is posted.
            state.postValue(it)
        }
    }

    fun observeState(owner: LifecycleOwner, command: (AuthState)->Unit) {
        this.state.observe(owner, command)
    }

    fun isLoggedIn(): Boolean {
        // runBlocking holds the calling thread until the repository read on IO finishes. The
        // result is isProfileIncomplete of the current user, or false when there is no user.
        return runBlocking(Dispatchers.IO) {
            return@runBlocking DataRepository.currentUser()?.isProfileIncomplete() ?: false
        }
    }

    fun register(username: String, pass: String) {
        job?.cancel()
        val c = LoginController()
        job=c

        // Unlike login, this passes userId along; states are posted the same way.
        c.login(viewModelScope, userId, username, pass) {
            state.postValue(it)
        }
    }
}
