/*
 * Backs a payment screen with a read-only product summary, a selected order with its items, and
 * three FetchState flows that report loading progress for details, the list and item edits.
 * Construction registers a NetworkMonitor, forwards its connection changes on the main context,
 * and starts both loads at once. A reconnect retries only the loads whose state is NoConnection.
 * Item edits, removal and checkout each call PaymentApi and then publish a rebuilt copy of the
 * selected order with updated items and price. They read the selected order snapshot, so
 * loadOrders must have stored one first.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.data.NetworkMonitor as ConnectionChecker
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PhysicalProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@Suppress("UNCHECKED_CAST")
class PhysicalProductViewModel(
    val userId: Long
) : ViewModel() {

    private val orderState = MutableStateFlow<PhysicalProduct?>(null)
    val orderFlow: Flow<PhysicalProduct?> = orderState.asStateFlow()

    /**
     * Set by loadOrderDetails, and also read by connectionChanged to decide whether a retry is
     * needed.
     */
    private val orderLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val orderLoadStateFlow = orderLoadState.asStateFlow()

    private val selectedOrderState = MutableStateFlow<Order?>(null)
    val selectedOrderFlow: Flow<Order?> = selectedOrderState.asStateFlow()

    /**
     * Shared by loadOrders, refreshOrders and the first request in checkout, so the UI sees one
     * list progress state for all three.
     */
    private val listState = MutableStateFlow<FetchState>(FetchState.Idle())
    val listStateFlow = listState.asStateFlow()

    /**
     * Shared by item edits, removeItem and the second request in checkout.
     */
    private val itemState = MutableStateFlow<FetchState>(FetchState.Idle())
    val itemStateFlow = itemState.asStateFlow()

    private val connectionMonitor = NetworkMonitor()
    private val connectionListener: (Boolean) -> Unit = { connectionChanged(it) }

    /**
     * Shared path for increaseItem and decreaseItem. When offline it returns before launching
     * anything. The selected order and its items must be non-null, and the item must still be in
     * the list. On success with data, the returned item replaces the one with the same id in
     * place.
     */
    private fun updateItem(item: Order.Item, action: suspend (Order) -> Respond<*>) {
        if (!ConnectionChecker.isConnected()) {
            itemState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            // Reads a snapshot at launch time, so the new order is built from the state as it was
            // before the request.
            val order = selectedOrderState.value!!
            itemState.value = FetchState.Loading()
            val result = action(order)
            val success = result.isSuccess
            itemState.value = when (success) {
                true -> FetchState.Success()
                false -> FetchState.Error(result.message, result.errors?.joinToString("\n"))
            }
            if (success) {
                // Null data leaves itemState at Success while the order stays unchanged.
                val updateItem = result.data as Order.Item? ?: return@launchInLifecycleScope
                val itemIndex = order.items!!.indexOfFirst { it.id == item.id }
                val items = order.items!!.toMutableList()
                items.set(itemIndex, updateItem)
                val price = order.price.updateFromOrderUpdate(updateItem.order!!.price)
                selectedOrderState.value = order.copy(price = price, items = items)
            }
        }
    }

    /**
     * The loads run right after the collector is launched, so their connectivity checks use the
     * current status rather than waiting for the first emission.
     */
    init {
        connectionMonitor.register()
        launchInLifecycleScope {
            connectionMonitor.connectionState.collect { connected ->
                withMainContext {
                    connectionListener.invoke(connected)
                }
            }
        }
        loadOrderDetails()
        loadOrders()
    }

    /**
     * The monitor is unregistered here because the init block registered it for the view model's
     * lifetime.
     */
    override fun onCleared() {
        connectionMonitor.unregister()
        super.onCleared()
    }

    /**
     * A lost connection is ignored here, since each load marks itself NoConnection when it starts
     * offline.
     */
    private fun connectionChanged(connected: Boolean) {
        if (!connected)
            return
        // Each load that was offline is retried on reconnect, so when both loads were offline,
        // one reconnect reloads both the order details and the list.
        if (orderLoadState.value is FetchState.NoConnection) loadOrderDetails()
        if (listState.value is FetchState.NoConnection) loadOrders()
    }

    private fun loadOrders() {
        if (!ConnectionChecker.isConnected()) {
            listState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            listState.value = FetchState.Loading()
            val result = PaymentApi.fetchPlans()
            listState.value = when (result.isSuccess) {
                true -> FetchState.Success()
                false -> FetchState.Error(result.message, result.errors?.joinToString("\n"))
            }
            // The result data is assigned whether or not the call succeeded, so a failed fetch
            // replaces the selected order with whatever data came back.
            selectedOrderState.value = result.data
        }
    }

    /**
     * Public retry entry, for example after an Error or NoConnection state.
     */
    fun refreshOrders() {
        loadOrders()
    }

    private fun loadOrderDetails() {
        if (!ConnectionChecker.isConnected()) {
            orderLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            orderLoadState.value = FetchState.Loading()
            val result = PaymentApi.fetchUserSubscription(userId)
            orderLoadState.value = when (result.isSuccess) {
                true -> FetchState.Success()
                false -> FetchState.Error(result.message, result.errors?.joinToString("\n"))
            }
            // As with the list, this assignment also runs on failure.
            orderState.value = result.data
        }
    }

    /**
     * Runs in two stages. The fetchPlans call only updates listState, and its data is not stored.
     * If it fails, or no order is selected, the method stops before itemState changes. Otherwise
     * listTransactions reports through itemState.
     */
    fun checkout() {
        if (!ConnectionChecker.isConnected()) {
            listState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            listState.value = FetchState.Loading()
            val result = PaymentApi.fetchPlans()
            val success = result.isSuccess
            listState.value = when (success) {
                true -> FetchState.Success()
                false -> FetchState.Error(result.message, result.errors?.joinToString("\n"))
            }
            if (!success)
                return@launchInLifecycleScope
            val order = selectedOrderState.value ?: return@launchInLifecycleScope
            itemState.value = FetchState.Loading()
            val incomeResult = PaymentApi.listTransactions(order.id, userId, 1)
            itemState.value = when (incomeResult.isSuccess) {
                true -> FetchState.Success()
                false -> FetchState.Error(incomeResult.message, incomeResult.errors?.joinToString("\n"))
            }
            if (!incomeResult.isSuccess)
                return@launchInLifecycleScope
            val updateItem = incomeResult.data as Order.Item? ?: return@launchInLifecycleScope
            // A null item list starts an empty one, so the first returned item becomes the only
            // entry.
            val items = order.items?.toMutableList() ?: mutableListOf()
            // The new item goes to index 0, ahead of the existing items.
            items.add(0, updateItem)
            selectedOrderState.value = order.copy(
                price = order.price.updateFromOrderUpdate(updateItem.order!!.price),
                items = items
            )
        }
    }

    /**
     * An item with number 3 sends 4 to PaymentApi.fetchOrderItems.
     */
    fun increaseItem(item: Order.Item) {
        updateItem(item) {
            PaymentApi.fetchOrderItems(it.id, item.id, item.number + 1)
        }
    }

    /**
     * An item with number 3 sends 2. No lower bound is checked here, so number 1 sends 0.
     */
    fun decreaseItem(item: Order.Item) {
        updateItem(item) {
            PaymentApi.fetchOrderItems(it.id, item.id, item.number - 1)
        }
    }

    /**
     * Not routed through updateItem because the response is an Order.Update rather than an
     * Order.Item, and the item is removed rather than replaced.
     */
    fun removeItem(item: Order.Item) {
        if (!ConnectionChecker.isConnected()) {
            itemState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            val order = selectedOrderState.value!!
            itemState.value = FetchState.Loading()
            val result = PaymentApi.fetchPaymentHistory(order.id, item.id)
            itemState.value = when (result.isSuccess) {
                true -> FetchState.Success()
                false -> FetchState.Error(result.message, result.errors?.joinToString("\n"))
            }
            if (!result.isSuccess)
                return@launchInLifecycleScope
            // Null data leaves the order unchanged, even though itemState already shows Success.
            val updateOrder = result.data as Order.Update? ?: return@launchInLifecycleScope
            val itemIndex = order.items!!.indexOfFirst { it.id == item.id }
            val items = order.items!!.toMutableList()
            items.removeAt(itemIndex)
            // The price comes from the update's price, not from the removed item.
            val price = order.price.updateFromOrderUpdate(updateOrder.price)
            selectedOrderState.value = order.copy(price = price, items = items)
        }
    }

    companion object {

        /**
         * The ProducerFactory lambda captures userId, and getViewModel builds the instance through
         * it for the given activity.
         */
        fun obtain(activity: FragmentActivity, userId: Long): PhysicalProductViewModel = getViewModel(
            activity,
            PhysicalProductViewModel::class,
            ProducerFactory { PhysicalProductViewModel(userId) }
        )
    }
}
