/*
 * Publishes the user-account list for the current account and runs a remote request that can
 * trigger a member sync. Account changes from DataRepository are deduplicated and switched to that
 * user's account stream, or to an empty list when there is no account. Observers attach through
 * observeAccount, while fetchRespond runs in the view model scope and reports its outcome on the
 * main thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.database.migrations.DataRepository
import app.remote.RemoteApi
import app.sync.MemberSync
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInCoroutineScope
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.UserAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountViewModel : ViewModel() {

    companion object {
        private fun create() = AccountViewModel()

        /**
         * Instances are only built through create, which is handed to getViewModel inside a
         * ProducerFactory.
         */
        fun getInstance(activity: FragmentActivity): AccountViewModel {
            return activity.getViewModel(AccountViewModel::class, ProducerFactory { create() })
        }
    }

    /**
     * Built once at construction, and switchMap drops the previous account's source whenever a new
     * account arrives.
     */
    private val liveData = createLiveData()

    private fun createLiveData() =
        DataRepository.getAccountLiveData().distinctUntilChanged().switchMap { account ->
            accountLiveData(account)
        }

    // Without an account there is nothing to load, so an empty list is published.
    private fun accountLiveData(account: Account?): LiveData<List<UserAccount>> = when (account) {
        // A new MutableLiveData is created for each null emission, with its value already set so
        // observers get the empty list at once.
        null -> MutableLiveData<List<UserAccount>>().apply { value = listOf() }
        else -> DataRepository.getUserAccountsLiveData(account.userId).distinctUntilChanged()
    }

    fun fetchRespond(userId: Long, callback: (Boolean) -> Unit) {
        // Members are fetched only when the request succeeds, and the callback still runs on
        // failure with false.
        launchInCoroutineScope(viewModelScope) {
            val respond = RemoteApi.INSTANCE.getCourse(userId) as com.norletor.mahak.core.data.model.Respond<*>
            if (respond.isSuccess) {
                MemberSync().fetchMembers()
            }
            // The callback runs on the main thread, after fetchMembers has returned.
            withContext(Dispatchers.Main) {
                callback(respond.isSuccess)
            }
        }
    }

    fun observeAccount(owner: LifecycleOwner, command: (List<UserAccount>) -> Unit) {
        liveData.observe(owner, Observer(command))
    }
}
