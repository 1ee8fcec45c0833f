/*
 * Shows the stored tips of one type and, at creation, refreshes them from the server when online,
 * exposing both the list and the fetch progress as LiveData. The list is read from the database,
 * so the network result reaches observers only by being saved into that same store. For that
 * single request, fetchState reports LOADING and then either FINISHED or FAILED.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import app.remote.MahakApi as RemoteApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.db.observeNotifsByType
import com.norletor.mahak.core.data.db.saveUserActivities
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Tip

/**
 * Tips of one type: 0 the app's own tips (get/tips), 1 the school's tips (school/tips/get).
 */
class TipsViewModel(private val tipType: Int = 0) : ViewModel() {

    /**
     * This has no value until a fetch starts, so an instance created offline never emits to
     * observeFetchState.
     */
    private val fetchState = MutableLiveData<FetchState>()
    private val tipsLive: LiveData<List<Tip>>

    init {
        // It is assigned before fetchTips runs, because the fetch's saves are meant to show up
        // through this query.
        tipsLive = createTips()
        fetchTips()
    }

    private fun createTips(): LiveData<List<Tip>> {
        // An emission equal to the previous list is dropped, for example when a save rewrites the
        // same tips.
        return ContentRepository.instance.observeNotifsByType(tipType).distinctUntilChanged()
    }

    private fun fetchTips() {
        // Connectivity is checked only once at creation; nothing retries when the device comes
        // back online.
        if (!NetworkMonitor.isOnline()) return
        launchInLifecycleScope {
            fetchState.postValue(FetchState.LOADING)
            // Type 1 calls fetchSettings, and every other type calls fetchCurrentUser.
            val respond = if (tipType == 1) RemoteApi.fetchSettings() else RemoteApi.fetchCurrentUser()
            // postValue is used because it may be called from any thread.
            fetchState.postValue(if (respond.isSuccess) {
                FetchState.FINISHED
            } else {
                FetchState.FAILED
            })
            if (respond.isSuccess) {
                // A failed, null or empty response saves nothing and leaves the stored tips as
                // they were.
                respond.data?.takeIf { it.isNotEmpty() }?.apply {
                    val lang = AppPrefs.getLang()
                    for (tip in this) {
                        // The type matches the query in createTips, so saved tips appear in
                        // tipsLive.
                        tip.type = tipType
                        tip.lang = lang
                    }
                    ContentRepository.instance.saveUserActivities(this)
                }
            }
        }
    }

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        fetchState.observe(owner, Observer(command))
    }

    fun observeTips(owner: LifecycleOwner, command: (List<Tip>) -> Unit) {
        tipsLive.observe(owner, Observer(command))
    }

    companion object Factory {
        fun getInstance(activity: FragmentActivity): TipsViewModel {
            return activity.getViewModel(
                TipsViewModel::class, ProducerFactory(TipsViewModel::newInstance)
            )
        }

        /** The tips screen's name for getInstance. */
        fun of(activity: FragmentActivity): TipsViewModel = getInstance(activity)

        /** The school tips screen's view model (tips of type 1). */
        fun get(activity: FragmentActivity): TipsViewModel {
            // This builds a type-1 instance instead of the type-0 one that newInstance makes.
            val creator = ProducerFactory { TipsViewModel(1) }
            return getViewModel(activity, TipsViewModel::class, creator)
        }

        private fun newInstance(): TipsViewModel {
            // The default tip type 0 applies here.
            return TipsViewModel()
        }

    }

}
