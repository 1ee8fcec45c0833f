/*
 * Loads one classroom session for sessionId from MahakApi and exposes it, with a FetchState, to
 * lifecycle-bound observers. The first fetch is triggered through the online LiveData:
 * onNetworkChanged sets refreshNeeded, whose switchMap calls fetchIfConnected, which fills one
 * shared MutableLiveData from a coroutine. saveSetting sends an edited setting back and hands the
 * response to a callback on the main thread.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.ClassroomSetting
import com.norletor.mahak.model.school.ClassroomSetting as ClassroomSession
import extensions.getViewModel
import extensions.isNetworkConnected
import extensions.launchInLifecycleScope
import extensions.withMainContext
import logging.Logger
import app.remote.MahakApi
import remote.toStringMap

class ClassroomViewModel(app: Application, val sessionId: Long) : NetworkAwareViewModel(app) {

    private val app = app
    private val refreshNeeded = MutableLiveData<Boolean>()
    private val data: LiveData<ClassroomSession> = buildData()
    private val networkObserver = Observer<Boolean>(::onNetworkChanged)
    private val fetchState = MutableLiveData(FetchState.IDLE)

    /**
     * This block runs after every property initializer above, so data and fetchState already exist
     * when observeForever delivers online's current value at once.
     */
    init {
        online.observeForever(networkObserver)
    }

    private fun buildData() : LiveData<ClassroomSession> {
        val result = MutableLiveData<ClassroomSession>()
        // The switchMap runs a fetch on every refreshNeeded change, and once when it is made if
        // refreshNeeded has a value: it starts unset, so the first fetch is the one onNetworkChanged
        // asks for (a second one would refill the form over the user's edits). The shared result
        // keeps the last session, and distinctUntilChanged drops equal reposts.
        val data2 = refreshNeeded.switchMap { fetchIfConnected(result, it) }.distinctUntilChanged()
        return data2
    }

    /**
     * Decides by app.isNetworkConnected(): when offline it reports NO_CONNECTION and returns
     * result untouched, so observers keep the last session.
     */
    private fun fetchIfConnected(result: MutableLiveData<ClassroomSession>, connected: Boolean): LiveData<ClassroomSession> {

        if (!app.isNetworkConnected()) {
            fetchState.value = FetchState.NO_CONNECTION
            return result
        }

        // fetchState is set directly here because switchMap calls this on the main thread; inside
        // the coroutine only postValue is used.
        fetchState.value = FetchState(FetchState.Status.LOADING, "")
        launchInLifecycleScope {
            val response = MahakApi.classroomSession(sessionId)
            if (response.isSuccess) {
                fetchState.postValue(FetchState.SUCCESS)
                result.postValue(response.data)
            } else {
                val status = FetchState.Status.FAILED
                fetchState.postValue(FetchState(status, response.message))
            }
        }
        return result
    }

    private fun onNetworkChanged(connected: Boolean) {
        Logger.twoLog("is network connected?:$connected, fetch state:${fetchState.value!!.status}")
        // Fetches only when connected, nothing has loaded yet and no request is in flight; for
        // example, a reconnect during LOADING or after a session arrived does nothing. fetchState
        // starts as IDLE, so the !! holds.
        if (connected && data.value == null && fetchState.value!!.status != FetchState.Status.LOADING) {
            refreshNeeded.value = true
        }
    }

    override fun onCleared() {
        // observeForever is not tied to any lifecycle, so this is the one place the observer is
        // detached.
        online.removeObserver(networkObserver)
        super.onCleared()
    }

    /**
     * The callback gets the raw response on the main context whether or not the post succeeded;
     * formFields is always empty and the setting travels only as its serialized string map.
     */
    fun saveSetting(classroomSetting: ClassroomSetting, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val map = classroomSetting.toStringMap(ClassroomSetting.serializer())
            Logger.twoLog("post classroom setting map:${map}")
            val response = MahakApi.sendFormFields(sessionId, formFields = emptyList(), formObject = map)
            withMainContext {
                callback(response)
            }
        }
    }

    fun observeData(owner: LifecycleOwner, command:(ClassroomSession?)->Unit) {
        data.observe(owner, command)
    }

    fun observeFetchState(owner: LifecycleOwner, command:(FetchState)->Unit) {
        fetchState.observe(owner, command)
    }

    companion object FACTORY {

        /**
         * Called only from get, inside the factory lambda.
         */
        private fun createInstance(activity: FragmentActivity, sessionId: Long) : ClassroomViewModel {
            val app = activity.application
            return ClassroomViewModel(app, sessionId)
        }

        fun get(activity: FragmentActivity, sessionId: Long) : ClassroomViewModel {
            val factory = ProducerFactory { createInstance(activity, sessionId) }
            return activity.getViewModel(ClassroomViewModel::class, factory)
        }
    }
}
