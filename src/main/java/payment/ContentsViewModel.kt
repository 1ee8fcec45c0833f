/*
 * Holds a list of Transaction items and a FetchState for the UI, filled by a single fetch started
 * at construction. A NetworkMonitor is registered in init and unregistered in onCleared, and
 * callers get read-only views of the private mutable flows.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Transaction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ContentsViewModel: ViewModel() {

    companion object Factory {
        private fun createViewModel(): ContentsViewModel {
            return ContentsViewModel()
        }

        fun getInstance(activity: FragmentActivity): ContentsViewModel {
            val factory = ProducerFactory { createViewModel() }
            return activity.getViewModel(ContentsViewModel::class, factory)
        }
    }

    private val contents = MutableStateFlow(listOf<Transaction>()) // Flow of contents
    private val contentsFlow = contents.asStateFlow() // Flow of contents
    private val fetchState = MutableStateFlow<FetchState>(FetchState.Idle()) // Flow of fetch state
    private val fetchStateFlow = fetchState.asStateFlow() // Flow of fetch state
    private val disposables = NetworkMonitor()

    init {
        disposables.register()
        loadContents()
    }

    private fun loadContents() {
        // With no connection, the state becomes NoConnection and no coroutine starts, so contents
        // keep their empty initial list.
        if(!app.data.NetworkMonitor.isConnected()){
            fetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            fetchState.value = FetchState.Loading()
            val respond: Respond<*> = PaymentApi.fetchWalletBalance()
            // The state is published before contents are replaced, so a collector can briefly see
            // Success with the old list.
            fetchState.value = when (respond.isSuccess) {
                true -> FetchState.Success()
                else -> FetchState.Error(respond.message, respond.errors?.joinToString("\n"))
            }

            // Contents are replaced even after a failure, and null data gives an empty list.
            @Suppress("UNCHECKED_CAST") val fileList = respond.data as List<Transaction>?
            contents.value = fileList.orEmpty()
        }
    }

    override fun onCleared() {
        disposables.unregister()
        super.onCleared()
    }

    fun getFetchState() = fetchStateFlow
    fun getContents() = contentsFlow
}
