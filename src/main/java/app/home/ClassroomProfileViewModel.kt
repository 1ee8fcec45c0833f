/*
 * Exposes the signed-in account's user record as a flow that follows account switches. Account
 * changes first pass through distinctUntilChanged. transformLatest then drops the previous user
 * observation and subscribes to the new userId, computing profile fields on each non-null record
 * before passing it on. The flows are cold, so no work starts until a caller collects
 * getAccountFlow, and each collector runs its own chain.
 */
package app.home

import app.database.migrations.DataRepository
import app.logging.Logger
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.viewmodel.InteractionViewModel
import app.viewmodel.ProducerFactory
import androidx.activity.ComponentActivity
import com.norletor.mahak.core.data.model.UserData
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.flow

class ClassroomProfileViewModel : InteractionViewModel() {
    private val accountState = DataRepository.observeAccounts().distinctUntilChanged()
    private val accountFlow = createAccountFlow()
    private val userPages=createUserPages()
    // Requests the page of every loaded user; the result is not kept.
    private  fun createUserPages() = flow<Unit> {
        accountFlow.collect {
            if (it !=null) {
             MahakApi.getUserCount(it.userId).data
            }

        }
    }
    private fun createAccountFlow()= flow<UserData?> {
        emitAll(accountState.transformLatest {
            Logger.log("account changed to userId:${it?.userId}")
            // A null account falls back to userId 0, and whatever that lookup emits is passed on
            // unchanged.
            val userDataFlow = DataRepository.observeUser(it?.userId?:0)
            userDataFlow.collect {
                Logger.log("on load userdata:${ it?.fullName}")
                if (it != null) {
                    Logger.log("calculating profile fields")
                    // This changes the record in place before it is emitted, so collectors see the
                    // calculated fields.
                    it.calculateSubscibeRemindeAndProgress()
                }
                // Null records are emitted too, so collectors can clear the profile when no user
                // row exists.
                emit( it)
            }
        })
    }
    fun getAccountFlow() = accountFlow
    companion object Factory {

        fun getInstance(activity:ComponentActivity) =
            ProducerFactory{ ClassroomProfileViewModel() }.let { activity.getViewModel(ClassroomProfileViewModel::class,it) }
    }
}
