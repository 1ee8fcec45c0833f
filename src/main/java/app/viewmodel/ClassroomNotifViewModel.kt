/*
 * Exposes a stream of classroom content for the signed-in account and fetches a file URL for a
 * notification classroom. classroomsLiveData re-runs a ContentRepository query whenever the shared
 * account LiveData emits. The query is keyed by that account's id, the constructor userId and the
 * current AppPrefs language, and observers attach through observeClassrooms. fetchFileUrl picks an
 * API call by the classroom's role, reduces the JSON result to its "url" string, and delivers the
 * result to the callback on the main context.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.ClassroomSync
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.NotifClassroom
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

class ClassroomNotifViewModel(private val userId: Long) : ViewModel()  {
    private val accountLiveData = DataRepository.accountLiveData
    private val classroomsLiveData : LiveData<Any?> = createClassroomsLiveData()

    /**
     * switchMap drops the previous query's LiveData on each account emission, so only the latest
     * account's query feeds observers.
     */
    private fun createClassroomsLiveData(): LiveData<Any?> = accountLiveData.switchMap { account -> queryClassrooms(account)}

    /**
     * A null account queries with 0L as its id, and AppPrefs.lang is read once per account
     * emission, so a language change alone does not re-run the query.
     */
    private fun queryClassrooms(account : Account?) = ContentRepository.observeCampaignByLang(account?.userId ?: 0L , userId, AppPrefs.lang)


    companion object {
        fun getInstance(activity: FragmentActivity , userId: Long): ClassroomNotifViewModel {
            return activity.getViewModel(ClassroomNotifViewModel::class, ProducerFactory { create(userId) })
        }

        private fun create(userId: Long): ClassroomNotifViewModel {
            return ClassroomNotifViewModel(userId)
        }


    }



    fun observeClassrooms(owner: LifecycleOwner, command:(Any?) -> Unit) = classroomsLiveData.observe(owner) {
        command.invoke(it)
    }



    /**
     * Both steps run one after the other in a single coroutine, so the sync starts only after the
     * account data has loaded.
     */
    fun loadUserId() {
        launchInLifecycleScope {
            val userId = DataRepository.loadAccountData()
            ClassroomSync(userId).runSync()
        }
    }

    fun fetchFileUrl(classroom : NotifClassroom , callback : (Respond<String>) -> Unit) {
        launchInLifecycleScope {
            // Any role other than "teacher" or "student" throws inside the coroutine before
            // withMainContext, so the callback is not invoked for it.
            val respond : Respond<out JsonObject?> = when(classroom.userRole) {
                "teacher" ->  MahakApi.getItemStatus(classroom.id)
                "student" -> MahakApi.getLessonCount(classroom.id)
                else -> throw IllegalArgumentException("user role is wrong!")
            }

            // On success the data must be non-null and hold a "url" key, or a !! throws; for
            // example {"url":"x"} yields a Respond whose data is "x". On failure, status, message
            // and errors are copied with no data.
            val item = if (respond.isSuccess) {
                val url = respond.data!!["url"]!!.jsonPrimitive.content
                Respond(respond.status, respond.message, respond.errors, url)
            } else Respond< String>(respond.status, respond.message , respond.errors)

            // The callback runs on the main context, so it may touch views directly.
            withMainContext { callback.invoke(item) }
        }

    }


}
