/*
 * Sends an id and key, with an optional extra string, to MahakApi.postWithStatus in the view
 * model's coroutine scope. The response reaches the caller's callback on the main thread, and
 * NotationSync runs only after a successful response.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.MahakApi
import app.sync.NotationSync
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInCoroutineScope
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DetailViewModel(private val id: Long, private val key: String) : ViewModel() {

	val detailId
		get() = id

	val detailKey
		get() = key

	fun fetchDetail(extra: String?, callback: (Respond<*>) -> Unit) {
		launchInCoroutineScope(viewModelScope) {
			val respond = MahakApi.postWithStatus(detailId, detailKey, extra)
			withContext(Dispatchers.Main) {
				callback.invoke(respond)
			}
			// This runs after the callback has returned, so the caller receives the response
			// before the sync starts.
			if (respond.isSuccess) NotationSync().runSync()
		}
	}

	companion object Factory {
		private fun createInstance(id: Long, key: String)
				= DetailViewModel(id, key)
		fun create(activity: FragmentActivity, id: Long, key: String): DetailViewModel {
			return activity.getViewModel(DetailViewModel::class, ProducerFactory { createInstance(id, key) })
		}
	}
}
