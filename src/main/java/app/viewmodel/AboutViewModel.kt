/*
 * Holds the about-screen settings for one screen. On creation it requests all settings from the
 * remote API and stores a successful, non-null result in the content repository under the current
 * language. Observers of the about data read the repository's observable stream, so fresh data
 * reaches them through the repository rather than straight from the request. A separate
 * fetch-state stream reports the request's progress.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInCoroutineScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState

class AboutViewModel : ViewModel() {
    private val aboutLiveData = ContentRepository.observeAbouts()

    private val fetchStateLiveData = MutableLiveData<FetchState>()

    /**
     * Fetching starts as soon as the instance is built, so each view model instance makes one
     * request.
     */
    init {
        fetchAbout()
    }

    private fun fetchAbout() {
        viewModelScope.launchInCoroutineScope {
            // LOADING is posted before the request so observers can show progress. The post uses
            // postValue because the coroutine may run off the main thread.
            fetchStateLiveData.postValue(FetchState.LOADING)
            val res = MahakApi.listAllSettings()
            if (res.isSuccess) {
                val data = res.data
                if (data == null) {
                    ContentRepository.getFlow()
                } else {
                    // The language from preferences is stamped onto the record before it is
                    // stored.
                    data.lang = AppPrefs.lang
                    ContentRepository.replaceAbout(data)
                }
            }
            // Only the success flag decides the final state. A successful response with null data
            // still reports SUCCESS.
            fetchStateLiveData.postValue(if(res.isSuccess) FetchState.SUCCESS else FetchState.FAILED)
        }
    }

    /**
     * Observers receive untyped values, so callers must cast them.
     */
    fun observeAbout(owner: LifecycleOwner, command: (Any?) -> Unit) {
        aboutLiveData.observe(owner, Observer(command))
    }

    fun observeFetchState(owner: LifecycleOwner, command: (Any?) -> Unit) {
        fetchStateLiveData.observe(owner, Observer(command))
    }

    companion object Factory {

        operator fun get(
            activity: FragmentActivity,
        ): AboutViewModel {
            return activity.getViewModel(AboutViewModel::class, ProducerFactory {
                AboutViewModel()
            })
        }
    }
}
