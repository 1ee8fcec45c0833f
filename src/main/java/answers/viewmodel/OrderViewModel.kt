/*
 * Drives paying for a certificate's order: fetching it, applying a discount code and submitting
 * it, each with its own FetchState flow so the UI can tell them apart. Nothing is fetched on
 * creation; the caller starts with fetchOrder. When NetworkUtils reports no network, each request
 * sets NoConnection and returns. The collector in init repeats such a request on reconnect,
 * checking the order fetch, then the discount, then the submit, and running only the first match
 * per event. scope is registered in init and unregistered in onCleared.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import app.lms.model.Certificate
import app.data.NetworkMonitor as NetworkUtils
import app.payment.repository.PaymentRepository
import app.remote.CourseApi
import app.tools.NetworkMonitor
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import payment.PaymentApi

class OrderViewModel(val orderId: Long, val certificate: Certificate, private val isMasterCourse: Boolean = false) : ViewModel() {

    private var discountCode: String? = null
    /**
     * Holds the whole response of the last fetchOrder, whether it succeeded or failed, so
     * observers can read its data or message; it is null until the first fetch finishes.
     */
    private val responseState = MutableStateFlow<Respond<*>?>(null)
    val responseStateFlow: Flow<Respond<*>?> = responseState.asStateFlow()

    private val orderFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val orderFetchStateFlow: Flow<FetchState> = orderFetchState.asStateFlow()

    private val pendingOrder = MutableStateFlow<Order?>(null)
    val pendingOrderFlow: StateFlow<Order?> = pendingOrder.asStateFlow()

    private val discountFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val discountFetchStateFlow: StateFlow<FetchState> = discountFetchState.asStateFlow()

    private val submitState = MutableStateFlow<FetchState>(FetchState.Idle())
    val submitStateFlow: StateFlow<FetchState> = submitState.asStateFlow()

    private val scope = NetworkMonitor()
    init {
        scope.register()
        launchInLifecycleScope {
            scope.connectionState.collect{ isConnected ->
                withMainContext {
                    // Once the connection is back, retry the first request that failed for lack of it
                    if (isConnected){
                        when {
                            orderFetchState.value is FetchState.NoConnection -> fetchOrder()
                            // applyDiscount sets discountCode before its connectivity check, and
                            // it is the only place that sets this NoConnection. So whenever this
                            // branch matches, the code is already non-null.
                            discountFetchState.value is FetchState.NoConnection -> discountCode?.let { discountCode ->
                                applyDiscount(discountCode)
                            }
                            submitState.value is FetchState.NoConnection -> placeOrder()
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        scope.unregister()
        super.onCleared()
    }

    fun placeOrder() {
        if (!NetworkUtils.isConnected()){
            submitState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            submitState.value = FetchState.Loading()
            val response = PaymentApi.fetchInvoice(orderId = certificate.id)
            submitState.value = when(val isSuccess = response.isSuccess){
                true -> FetchState.Success()
                false -> FetchState.Error(response.message, response.errorsAsString)
            }
            // Only a successful response that carries data reaches PaymentRepository. After the
            // order is saved there, pendingOrder is reset to null.
            if (response.isSuccess) {
                response.data?.let{ order ->
                    PaymentRepository.saveOrder(order)
                    pendingOrder.value = null
                }
            }
        }
    }

    fun fetchOrder(){
        if (!NetworkUtils.isConnected()){
            orderFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            orderFetchState.value = FetchState.Loading()
            // A master course's certificate is paid through the master course's endpoint
            val response = if (isMasterCourse) CourseApi.payMasterCourseCertificate(orderId, certificate.id)
                else CourseApi.payCourseCertificate(orderId, certificate.id)
            orderFetchState.value = when(response.isSuccess){
                true -> FetchState.Success()
                false -> FetchState.Error(response.message, response.errorsAsString)
            }
            // Stored after orderFetchState, so a collector reacting to Success may read the
            // previous response for a moment.
            responseState.value = response
        }
    }

    fun resetDiscount(){
        // Back at Idle, the discount no longer matches the NoConnection branch, so a reconnect
        // stops retrying it; discountCode itself is kept.
        discountFetchState.value = FetchState.Idle()
    }

    /**
     * The code is stored first so that a request cut off by lack of network can be repeated with
     * it on reconnect.
     */
    fun applyDiscount(code: String) {
        discountCode = code

        if (!NetworkUtils.isConnected()){
            discountFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            // Only marks the request as loading
            discountFetchState.value = FetchState.Loading()
        }
    }

    companion object

}
