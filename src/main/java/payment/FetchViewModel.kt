/*
 * Loads one order by id and publishes its data and its load status as two StateFlows. Construction
 * registers a network monitor, starts collecting its connection states and fetches at once. fetch
 * either records NoConnection without a request, or launches one that moves the status through
 * Loading to Success or Error and then stores the response data. When the monitor later reports
 * true while the status is still NoConnection, the fetch runs again. onCleared unregisters the
 * monitor.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext as runInCoroutineScope
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.Order
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.tools.NetworkMonitor as NetworkMonitorTool
import app.data.NetworkMonitor
import app.viewmodel.ProducerFactory

class FetchViewModel(private val id: Long) : ViewModel() {
    companion object {

        fun get(activity: FragmentActivity, id: Long): FetchViewModel {
            return activity.getViewModel(
                FetchViewModel::class,
                ProducerFactory { create(id) }
            )
        }

        private fun create(id: Long): FetchViewModel {
            return FetchViewModel(id)
        }
    }

    private val _resultState = MutableStateFlow<Order?>(null)
    private val resultFlow: StateFlow<Order?> = _resultState.asStateFlow()

    /**
     * The status starts as Idle, before fetch runs in init.
     */
    private val _statusState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val statusFlow: StateFlow<FetchState> = _statusState.asStateFlow()

    // Retries the request once the monitor reports true after a failed connection check
    private val visibilityListener: (Boolean) -> Unit =
        { visible -> if (visible && _statusState.value is FetchState.NoConnection) fetch() }

    private val repository = NetworkMonitorTool()

    /**
     * repository and visibilityListener are declared above this block, so both are set before it
     * uses them.
     */
    init {
        repository.register()
        launchInLifecycleScope {
            repository.getConnectionState().collect { visible ->
                runInCoroutineScope {
                    visibilityListener(visible)
                }
            }
        }
        fetch()
    }

    private fun fetch() {
        // The check uses NetworkMonitor from app.data, not the repository instance. Setting
        // NoConnection here is what lets the listener retry later.
        if (!NetworkMonitor.isConnected()) {
            _statusState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            _statusState.value = FetchState.Loading()

            val response = PaymentApi.fetch(orderId)

            // Errors of ["a", "b"] become "a\nb", and null errors stay null.
            _statusState.value = if (response.isSuccess)
                FetchState.Success()
            else
                FetchState.Error(
                    response.message,
                    response.errors?.joinToString(separator = "\n"),
                )

            // The data is written after the status, so a status observer sees Success or Error
            // before the result changes.
            _resultState.value = response.data
        }
    }

    override fun onCleared() {
        repository.unregister()
        super.onCleared()
    }

    fun result(): StateFlow<Order?> {
        return resultFlow
    }

    fun status(): StateFlow<FetchState> {
        return statusFlow
    }

    /**
     * orderId has no backing field and reads id on each access, so fetch can use it during init.
     */
    val orderId: Long
        get() = id

}
