/*
 * Holds the screen state for orders, addresses, discounts and payment, fetching each through
 * PaymentApi and exposing the results as read-only StateFlows. Each public action first asks
 * app.data.NetworkMonitor whether the device is online. Offline, it only writes NoConnection to
 * its state; online, it launches a coroutine that moves that state to Loading and then to Success
 * or Error, built from the Respond. Calls that change an order write the returned or rebuilt Order
 * to PaymentRepository, and orderFlowSource reads pending purchases back from the repository,
 * recording the last one in currentOrder. A ConnectivityTracker registered in init and
 * unregistered in onCleared reports connection changes, which retry or reset a state left at
 * NoConnection, and creating the model loads orders once.
 */
package payment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.payment.repository.PaymentRepository
import app.tools.NetworkMonitor as ConnectivityTracker
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PaymentResponse
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

class OrderViewModel : ViewModel() {
    /**
     * Each state below is a private MutableStateFlow written only inside this class, with a
     * read-only StateFlow beside it for observers; the FetchState ones start at Idle.
     */
    private val ordersState = MutableStateFlow<FetchState>(FetchState.Idle())
    val ordersFlow = ordersState.asStateFlow()
    private val orderUpdateState = MutableStateFlow<FetchState>(FetchState.Idle())
    val orderUpdateFlow = orderUpdateState.asStateFlow()
    /**
     * Starts empty and is replaced by fetchAddresses, then edited locally by addAddress and
     * updateAddress rather than refetched.
     */
    private val addressesState = MutableStateFlow<List<UserAddress>>(emptyList())
    val addressesFlow = addressesState.asStateFlow()
    /**
     * Despite its name this tracks the fetchAddresses request, and a NoConnection here makes a
     * reconnect call fetchAddresses again.
     */
    private val orderDetailState = MutableStateFlow<FetchState>(FetchState.Idle())
    val orderDetailFlow = orderDetailState.asStateFlow()
    private val addressSaveState = MutableStateFlow<FetchState>(FetchState.Idle())
    val addressSaveFlow = addressSaveState.asStateFlow()
    private val itemUpdateState = MutableStateFlow<FetchState>(FetchState.Idle())
    val itemUpdateFlow = itemUpdateState.asStateFlow()
    /**
     * Filled with the data from loadOrder, and null when the response carried none.
     */
    private val selectedOrderState = MutableStateFlow<Order?>(null)
    val selectedOrderFlow = selectedOrderState.asStateFlow()
    /**
     * Shared by loadOrder and payOrder, so a screen watching it cannot tell which of the two set
     * the last value.
     */
    private val paymentState = MutableStateFlow<FetchState>(FetchState.Idle())
    val paymentFlow = paymentState.asStateFlow()
    /**
     * Written by fetchOrders only when the order has a discount code, by applyDiscountCode, and
     * cleared by a successful removeOrder.
     */
    private val discountState = MutableStateFlow<Order?>(null)
    val discountFlow = discountState.asStateFlow()
    private val discountCodeState = MutableStateFlow<FetchState>(FetchState.Idle())
    val discountCodeFlow = discountCodeState.asStateFlow()
    private val removeOrderState = MutableStateFlow<FetchState>(FetchState.Idle())
    val removeOrderFlow = removeOrderState.asStateFlow()
    /**
     * Set by payOrder and cleared together with paymentState by resetPaymentState.
     */
    private val paymentResponseState = MutableStateFlow<PaymentResponse?>(null)
    val paymentResponseFlow = paymentResponseState.asStateFlow()

    private val subscriptions = ConnectivityTracker()

    /**
     * Declared before the init block so it is already assigned when init starts collecting
     * connection changes, since property initializers and init blocks run in source order.
     */
    private val connectivityListener: (Boolean) -> Unit = { onConnectivityChanged(it) }

    /**
     * The flow is cold, so nothing is read from the repository until a screen collects it, and
     * each collector starts its own collection of observePendingPurchases.
     */
    val orderFlowSource = createOrderFlow()
    /**
     * Null until orderFlowSource has been collected and has emitted at least once; afterwards it
     * holds the last order emitted to any collector.
     */
    var currentOrder: Order? = null
        private set

    // Remembers the latest emitted order before passing it downstream
    private fun createOrderFlow() = flow {
        PaymentRepository.instance.observePendingPurchases().collect {
            // currentOrder is assigned before emit, so a collector reading it while handling the
            // value sees that same order.
            emit(it.also { order -> currentOrder = order })
        }
    }

    init {
        // Registration comes before collecting getConnectionState, and onCleared undoes it.
        subscriptions.register()
        launchInLifecycleScope {
            subscriptions.getConnectionState().collect {
                withMainContext {
                    connectivityListener(it)
                }
            }
        }
        // Runs once per model instance; later loads go through refreshOrders or a reconnect.
        fetchOrders()
    }

    /**
     * Acts only on a switch to connected, and the when takes just its first matching branch. With
     * both ordersState and paymentState at NoConnection, only fetchOrders runs, and paymentState
     * keeps NoConnection until something else writes it. The update, save and payment states are
     * only reset to Idle, not retried.
     */
    private fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            when {
                ordersState.value is FetchState.NoConnection -> fetchOrders()
                orderDetailState.value is FetchState.NoConnection -> fetchAddresses()
                orderUpdateState.value is FetchState.NoConnection -> orderUpdateState.value =
                    FetchState.Idle()

                addressSaveState.value is FetchState.NoConnection -> addressSaveState.value =
                    FetchState.Idle()

                paymentState.value is FetchState.NoConnection -> paymentState.value =
                    FetchState.Idle()
            }
        }
    }

    fun fetchAddresses() {
        // Offline, the method only marks NoConnection and returns, so no Loading is shown and the
        // reconnect handler can find the request that was not sent.
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            orderDetailState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            orderDetailState.value = FetchState.Loading()
            val respond = PaymentApi.fetchSettings()
            // On failure the error lines are joined by newlines, e.g. errors ["a", "b"] give
            // "a\nb"; a null errors list passes null.
            orderDetailState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            // The list is replaced even on failure, becoming empty when the response has no data.
            addressesState.value = respond.data ?: emptyList()
        }
    }

    private fun fetchOrders() {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            ordersState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            ordersState.value = FetchState.Loading()
            val respond = PaymentApi.fetchPlans()
            ordersState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            // An order without a discount code leaves discountState as it was, so an earlier
            // discount is not cleared here.
            respond.data?.takeIf { it.discountCode != null }?.let {
                discountState.value = it
            }
            // the order page shows the order as the repository holds it
            respond.data?.let { PaymentRepository.instance.saveOrder(it) }
        }
    }

    /**
     * Public entry point to the private fetchOrders, with the same offline handling.
     */
    fun refreshOrders() {
        fetchOrders()
    }

    fun resetDiscountCodeState() {
        discountCodeState.value = FetchState.Idle()
    }

    fun resetPaymentState() {
        paymentState.value = FetchState.Idle()
        // The stored response is cleared along with the state, so an older response does not stay
        // beside an Idle state.
        paymentResponseState.value = null
    }

    fun resetItemUpdateState() {
        itemUpdateState.value = FetchState.Idle()
    }

    fun loadOrder(orderId: Long) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            paymentState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            paymentState.value = FetchState.Loading()
            // The order from the response goes to selectedOrderState, not to the repository.
            val respond = PaymentApi.fetch(orderId)
            paymentState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            selectedOrderState.value = respond.data
        }
    }

    /** Pays the order: the response has the direct payment link, or says it is purchased. */
    fun payOrder(order: Order) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            paymentState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            paymentState.value = FetchState.Loading()
            // Only order.id is sent; the rest of the Order is not used.
            val respond = PaymentApi.fetchCartItem(order.id)
            paymentState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            // Stored whatever isSuccess is, so a failed call can leave null here.
            paymentResponseState.value = respond.data
        }
    }

    fun updateItemStatus(order: Order, subscriptionId: Long) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            itemUpdateState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            itemUpdateState.value = FetchState.Loading()
            // Unlike the other calls, the error detail here comes from respond.errorsAsString.
            val respond = PaymentApi.cancelSubscription(order.id, subscriptionId)
            itemUpdateState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errorsAsString
            )
            // Only a successful response with data overwrites the repository copy of the order.
            if (respond.isSuccess)
                respond.data?.let { PaymentRepository.instance.saveOrder(it) }
        }
    }

    fun applyDiscountCode(order: Order, discountCode: String) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            discountCodeState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            discountCodeState.value = FetchState.Loading()
            val respond = PaymentApi.applyDiscount(order.id, discountCode)
            // Here the order is saved before discountCodeState becomes Success, while the other
            // methods set the state first and save after.
            if (respond.isSuccess)
                respond.data?.let { PaymentRepository.instance.saveOrder(it) }
            discountCodeState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            // Assigned whatever isSuccess is, so a failed attempt sets discountState to whatever
            // data the failure carried, possibly null.
            discountState.value = respond.data
        }
    }

    fun updateAddress(userAddress: PostableUserAddress) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            addressSaveState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            addressSaveState.value = FetchState.Loading()
            val respond = PaymentApi.createAddress(userAddress)
            addressSaveState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            if (respond.isSuccess) {
                respond.data?.let { savedAddress ->
                    val addresses = addressesState.value.toMutableList().also {
                        // The saved copy replaces the address with the same id in place; an id
                        // not in addressesState leaves the list as it is.
                        val index = it.indexOfFirst { address -> address.id == savedAddress.id }
                        if (index >= 0) it[index] = savedAddress
                    }
                    // A new list is assigned because StateFlow emits only when the new value
                    // differs from the old one by equals, so editing the held list in place would
                    // not reach observers.
                    addressesState.value = addresses
                }
            }
        }
    }

    fun addAddress(userAddress: PostableUserAddress) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            addressSaveState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            addressSaveState.value = FetchState.Loading()
            val respond = PaymentApi.saveAddress(userAddress)
            addressSaveState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            if (respond.isSuccess) {
                respond.data?.let { savedAddress ->
                    val addresses = addressesState.value.toMutableList().also {
                        // New addresses go to the front, e.g. [A, B] becomes [S, A, B], and no id
                        // is checked for duplicates.
                        it.add(0, savedAddress)
                    }
                    addressesState.value = addresses
                }
            }
        }
    }

    fun removeOrder(order: Order) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            removeOrderState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            removeOrderState.value = FetchState.Loading()
            // On success with data, the returned order replaces the repository copy and any held
            // discount is cleared.
            val respond = PaymentApi.fetchInvoice(order.id)
            removeOrderState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            if (respond.isSuccess) {
                respond.data?.let {
                    PaymentRepository.instance.saveOrder(it)
                    discountState.value = null
                }
            }
        }
    }

    override fun onCleared() {
        // Pairs with register in init so the tracker does not stay registered after the model is
        // cleared.
        subscriptions.unregister()
        super.onCleared()
    }

    /**
     * The new count is worked out from the passed item, e.g. number 2 sends 3, while
     * decreaseItemQuantity on number 1 sends 0.
     */
    fun increaseItemQuantity(order: Order, item: Order.Item) {
        updateOrderItem(order, item) {
            PaymentApi.fetchOrderItems(order.id, item.id, item.number + 1)
        }
    }

    fun decreaseItemQuantity(order: Order, item: Order.Item) {
        updateOrderItem(order, item) {
            PaymentApi.fetchOrderItems(order.id, item.id, item.number - 1)
        }
    }

    /**
     * The response is used only for its price; the item list is rebuilt from the order passed in,
     * not from the repository.
     */
    fun removeOrderItem(order: Order, item: Order.Item) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            orderUpdateState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            orderUpdateState.value = FetchState.Loading()
            val respond = PaymentApi.fetchPaymentHistory(order.id, item.id)
            orderUpdateState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            if (respond.isSuccess) {
                respond.data?.let { update ->
                    val index = order.items!!.indexOfFirst { it.id == item.id }
                    val items = order.items!!.toMutableList().also {
                        it.removeAt(index)
                    }
                    // The passed order's price is merged with the response price through
                    // updateFromOrderUpdate and saved in a copy that lacks the removed item.
                    val price = order.price.updateFromOrderUpdate(update.price)
                    PaymentRepository.instance
                        .saveOrder(order.copy(price = price, items = items))
                }
            }
        }
    }

    /**
     * Used by both quantity changes: the caller supplies the request, and this method handles
     * connectivity, state and saving. Both report through orderUpdateState, as removeOrderItem
     * does.
     */
    private fun updateOrderItem(
        order: Order,
        updatedItem: Order.Item,
        fetchRespond: suspend () -> Respond<Order.Item>
    ) {
        if (!app.data.NetworkMonitor.instance.isConnected()) {
            orderUpdateState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            orderUpdateState.value = FetchState.Loading()
            val respond = fetchRespond()
            orderUpdateState.value = if (respond.isSuccess)
                FetchState.Success()
            else FetchState.Error(
                respond.message,
                respond.errors?.joinToString("\n")
            )
            if (respond.isSuccess) {
                respond.data?.let { item ->
                    val index = order.items!!.indexOfFirst { it.id == updatedItem.id }
                    val items = order.items!!.toMutableList().also {
                        // The returned item replaces the old one at the same position, matched by
                        // id, so list order is kept.
                        it[index] = item
                    }
                    // The new price comes from the order nested in the returned item, merged into
                    // the passed order's price.
                    val price = order.price.updateFromOrderUpdate(item.order!!.price)
                    PaymentRepository.instance
                        .saveOrder(order.copy(price = price, items = items))
                }
            }
        }
    }

    companion object {
        /**
         * Both factories pass getViewModel the same class and a ProducerFactory that builds an
         * OrderViewModel with no arguments; they differ only in the owner, a Fragment or a
         * FragmentActivity.
         */
        fun ofFragment(fragment: Fragment) = fragment.getViewModel(
            OrderViewModel::class,
            ProducerFactory { OrderViewModel() }
        )

        fun ofActivity(activity: FragmentActivity) = activity.getViewModel(
            OrderViewModel::class,
            ProducerFactory { OrderViewModel() }
        )
    }
}
