/*
 * Runs the checkout screen for a physical order: the cart, then address choice or editing, then a
 * purchase page with discount and payment, and finally the order info screen. All data comes from
 * one OrderViewModel created in onCreate. Each of its flows is read as Compose State, and every
 * user action calls back into it. Remembered Boolean flags inside renderContent decide which of
 * the stacked pages is visible. An effect keyed on the payment response either finishes the
 * purchase and resets view-model state, or opens the returned payment link.
 */
package com.norletor.mahak.module.payment.ui.view.order

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.city.picker.showCityPicker
import app.payment.DiscountSheetUI as DiscountSheetUi
import app.payment.address.SetUserAddressScreen as setUserAddressScreen
import app.payment.address.UserAddressListScreen as userAddressListScreen
import app.payment.order.PurchasePhysicalEndPageUI as purchasePhysicalEndPageUI
import payment.order.ui.FragmentOrderUI as renderPhysicalOrder
import app.payment.theme.PaymentTheme as paymentTheme
import app.tools.DateFormatting
import app.ui.BaseActivity
import app.ui.general.AnimatedPageVisibility
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import logging.Logger
import payment.OrderViewModel

/**
 * The view model must be assigned before setContent runs, because every composable read and
 * callback goes through it.
 */
class ActivityPhysicalOrder : BaseActivity() {

    /**
     * Set once in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OrderViewModel

    /**
     * Lifecycle callback invoked when the activity is created.
     *
     * <p>Initializes the view model and sets up the Compose content with the order screen.</p>
     *
     * @param savedInstanceState The saved instance state.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent, so the first composition already finds the view model.
        this.viewModel = OrderViewModel.ofActivity(this)
        this.setContent {
            paymentTheme {
                // A new wrapper may be built on each recomposition of this lambda; it keeps only
                // the activity, and all screen state lives in remember calls inside renderContent.
                PhysicalOrderContent(this@ActivityPhysicalOrder).renderContent()
            }
        }
    }

    /**
     * Nested composable wrapper that owns the physical-order screen state.
     *
     * @param activity Enclosing host.
     */
    private class PhysicalOrderContent(
        private val activity: ActivityPhysicalOrder
    ) {
        @Composable
        fun renderContent() {
            // Passing null as the initial value is how Compose collects a plain Flow, so the order
            // reads as null until the first emission.
            val orderState = activity.viewModel.orderFlowSource.collectAsState(null)
            // collectAsState with no argument needs a StateFlow, whose current value becomes the
            // initial state.
            val ordersState = activity.viewModel.ordersFlow.collectAsState()
            val orderUpdateState = activity.viewModel.orderUpdateFlow.collectAsState()
            val addressesState = activity.viewModel.addressesFlow.collectAsState(null)
            val addressUpdateState = activity.viewModel.orderDetailFlow.collectAsState()

            // Turns true when the cart's next action runs, and false when the list is closed or a
            // purchase completes.
            val showAddresses = remember { mutableStateOf(false) }
            val addressSaveState = activity.viewModel.addressSaveFlow.collectAsState()
            val showAddressSheet = remember { mutableStateOf(false) }
            // Null opens the editor for a new address; the list's add and edit callbacks set it
            // just before showing the sheet.
            var editingAddress: UserAddress? = null
            val purchaseDone = remember { mutableStateOf(false) }

            val orderAddressState = activity.viewModel.itemUpdateFlow.collectAsState()
            // While the item-update flow holds Success, every recomposition shows the purchase
            // page again; this is why the purchased branch below resets that state.
            if (orderAddressState.value is FetchState.Success) {
                purchaseDone.value = true
            }

            val discountState = activity.viewModel.discountFlow.collectAsState()
            val discountCodeState = activity.viewModel.discountCodeFlow.collectAsState()
            val removeOrderState = activity.viewModel.removeOrderFlow.collectAsState()
            val showDiscountSheet = remember { mutableStateOf(false) }
            val paymentResponseState = activity.viewModel.paymentResponseFlow.collectAsState()
            val paymentLinkState = activity.viewModel.paymentFlow.collectAsState()

            // Either finishes a completed purchase or opens the gateway link.
            LaunchedEffect(paymentResponseState.value) {
                val response = paymentResponseState.value
                if (response != null) {
                    // purchased is nullable, so both null and false take the payment-link branch.
                    if (response.purchased == true) {
                        val currentOrder = activity.viewModel.currentOrder
                        if (currentOrder != null) {
                            // Order info opens only if the view model still holds a current order.
                            ActivityOrderInfo.start(activity, currentOrder.id)
                        }
                        purchaseDone.value = false
                        showAddresses.value = false
                        // Without this reset, a leftover item-update Success would reopen the
                        // purchase page on the next recomposition.
                        activity.viewModel.resetItemUpdateState()
                        activity.viewModel.resetPaymentState()
                        activity.viewModel.resetDiscountCodeState()
                        // The orders are reloaded so the cart shows the state after the purchase.
                        activity.viewModel.refreshOrders()
                    } else {
                        val directUrl = response.directUrl
                        if (directUrl != null) {
                            // openDirectPayment clears the payment state itself before it launches
                            // the link.
                            activity.openDirectPayment(directUrl)
                        }
                    }
                }
            }

            // The cart is always composed, and the three pages below are shown over it according
            // to their flags.
            renderPhysicalOrder(
                orderState,
                orderFetchState = ordersState,
                plusItem = { order, item -> activity.viewModel.increaseItemQuantity(order, item) },
                minusItem = { order, item -> activity.viewModel.decreaseItemQuantity(order, item) },
                deleteItem = { order, item -> activity.viewModel.removeOrderItem(order, item) },
                itemCountChangeState = orderUpdateState,
                next = {
                    activity.viewModel.fetchAddresses()
                    showAddresses.value = true
                },
            )

            AnimatedPageVisibility(
                visible = showAddresses.value,
                content = {
                    userAddressListScreen(
                        orderState.value?.address?.id,
                        addressesState,
                        addressUpdateState,
                        { editingAddress = null; showAddressSheet.value = true },
                        { editingAddress = it; showAddressSheet.value = true },
                        orderAddressState,
                        { id -> selectAddress(orderState, purchaseDone, id) },
                        { showAddresses.value = false }
                    )
                }
            )

            AnimatedPageVisibility(
                visible = showAddressSheet.value,
                content = {
                    setUserAddressScreen(
                        editingAddress,
                        { pickCity(it) },
                        {
                            // An id of 0 marks an address that was never saved, so it is added;
                            // for example, id 42 updates the existing address.
                            if (it.id == 0L) activity.viewModel.addAddress(it) else activity.viewModel.updateAddress(
                                it
                            )
                        },
                        addressSaveState,
                        { showAddressSheet.value = false }
                    )
                }
            )

            AnimatedPageVisibility(
                visible = purchaseDone.value,
                content = {
                    purchasePhysicalEndPageUI(
                        orderState,
                        { showDiscountSheet.value = true },
                        discountState,
                        discountCodeState,
                        { activity.viewModel.removeOrder(it) },
                        removeOrderState,
                        { order -> activity.viewModel.payOrder(order) },
                        paymentLinkState,
                        { purchaseDone.value = false }
                    )
                }
            )

            // The discount sheet uses a plain condition, with no page animation.
            if (showDiscountSheet.value) {
                DiscountSheetUi(
                    discountCodeState,
                    { code ->
                        val currentOrder = orderState.value
                        // Before the order has loaded, a submitted code is ignored.
                        if (currentOrder != null) {
                            activity.viewModel.applyDiscountCode(currentOrder, code)
                        }
                    },
                    {
                        // The code result is cleared so that reopening the sheet does not show the
                        // previous outcome.
                        activity.viewModel.resetDiscountCodeState()
                        showDiscountSheet.value = false
                    }
                )
            }

        }

        /**
         * Opens the purchase page if the address is already set on the order,
         * otherwise asks the view model to set it.
         *
         * @param orderState Current order state.
         * @param purchaseDone Purchase-page visibility state.
         * @param addressId Selected address identifier.
         */
        private fun selectAddress(
            orderState: State<Order?>,
            purchaseDone: MutableState<Boolean>,
            addressId: Long
        ) {
            // With no loaded order, a selection does nothing.
            val currentOrder = orderState.value ?: return
            // If the order already holds this address (for example id 12 when 12 is chosen), the
            // purchase page opens without a view-model call; choosing 15 goes through
            // updateItemStatus instead.
            if (currentOrder.address?.id == addressId) {
                purchaseDone.value = true
                return
            }
            // On success the item-update state becomes Success, and renderContent then shows the
            // purchase page.
            activity.viewModel.updateItemStatus(currentOrder, addressId)
        }

        /**
         * Opens the shared city picker dialog and stores the picked city on the address.
         *
         * @param userAddress Address being edited.
         */
        private fun pickCity(userAddress: MutableState<PostableUserAddress>) {
            activity.showCityPicker {
                // The copy keeps every other field, and writing through the MutableState makes the
                // editor recompose with the chosen state and city.
                userAddress.value = userAddress.value.copy(state = it.state, city = it.city)
            }
        }
    }

    /**
     * Closes this physical-order activity.
     */
    private fun closeScreen() {
        finishActivity()
    }

    /**
     * Opens a direct payment URI.
     *
     * @param link Payment URI.
     */
    private fun openDirectPayment(link: String) {
        // The full link is written to the log.
        Logger.log("direct payment link:$link")
        // Any exception from building or starting the intent, such as no app able to handle the
        // link, is caught and dropped.
        runCatching {
            // The reset comes first, so the payment state is cleared even when the launch fails.
            viewModel.resetPaymentState()
            val intent = DateFormatting.createViewIntent(link)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * The intent carries no extras; the screen loads all its data through the view model.
         */
        fun createIntent(context: android.content.Context): Intent =
            Intent(context, ActivityPhysicalOrder::class.java)
    }
}
