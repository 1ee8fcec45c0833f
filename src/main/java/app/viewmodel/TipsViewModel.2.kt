package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.data2.AppPrefsObject as AppPrefs
import app.data2.NetworkMonitor
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.viewmodel2.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Tip

class TipsViewModel : ViewModel() {
    private val tipsData = createTipsData()
    private val fetchStateData = MutableLiveData<FetchState>()

    private fun createTipsData(): LiveData<List<Tip?>?> {
        return ContentRepository.instance.observeNotifsByType(1).distinctUntilChanged()
    }

    private fun loadTips() {
        if (!NetworkMonitor.isConnected()) return
        launchInLifecycleScope {
            fetchStateData.postValue(FetchState.LOADING)
            val response = MahakApi.fetchSettings()
            fetchStateData.postValue(if (response.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            if (response.isSuccess) {
                var tips = response.data
                if (tips != null && tips.isEmpty()) tips = null
                if (tips != null) {
                    val lang = AppPrefs.lang
                    tips.forEach {
                        it.type = 1
                        it.lang = lang
                    }
                    ContentRepository.instance.saveUserActivities(tips)
                }
            }
        }
    }

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState?) -> Unit) {
        fetchStateData.observe(owner, command)
    }

    fun observeTips(owner: LifecycleOwner, command: (List<Tip?>?) -> Unit) {
        tipsData.observe(owner, command)
    }


    init {
        loadTips()
    }

    companion object {
        fun get(activity: FragmentActivity): TipsViewModel {
            val creator = ProducerFactory { TipsViewModel() }
            return getViewModel(activity, TipsViewModel::class, creator)
        }
    }
}
