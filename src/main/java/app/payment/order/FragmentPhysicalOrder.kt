/*
 * Runs a physical-goods order flow in a fragment with Compose, from the cart through address
 * selection and editing to the order summary, discount codes and payment. Every piece of data
 * comes from the view model as a flow collected into Compose state, and user actions call back
 * into the view model. Remembered boolean flags decide which pages show over the always-present
 * cart content. Choosing an address opens the summary either at once or after the address update
 * succeeds. A payment response either opens the order info screen and resets state, or hands a
 * direct payment URL to a view intent.
 */
package app.payment.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import app.city.picker.showCityPickerFromFragment
import app.log.Logger
import app.payment.address.SetUserAddressScreen as setUserAddressScreen
import app.payment.address.UserAddressListScreen as userAddressListScreen
import app.payment.theme.PaymentTheme as paymentTheme
import app.payment.DiscountSheetUI as DiscountSheetUi
import app.ui.TransitionFragment
import app.ui.general.AnimatedPageVisibility
import app.tools.DateFormatting.createViewIntent
import payment.order.ui.FragmentOrderUI as OrderContent
import app.payment.order.PurchasePhysicalEndPageUI as OrderSummaryScreen
import payment.OrderViewModel

class FragmentPhysicalOrder : TransitionFragment() {

    /**
     * Assigned only in onCreateView, so startDirectPayment throws
     * UninitializedPropertyAccessException if it runs before the view is created.
     */
    private lateinit var viewModel: OrderViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set before setContent, because every composable callback below reads this field.
        viewModel = OrderViewModel.ofFragment(this)
        return ComposeView(requireContext()).apply {
            setContent {
                paymentTheme {
                    // The initial value is null, so the order is absent until the flow emits, and
                    // each callback that needs it goes through order.value?.let and does nothing
                    // while it is null.
                    val order = viewModel.orderFlowSource.collectAsState(null)
                    val orderFetchState = viewModel.ordersFlow.collectAsState()
                    val itemUpdateState = viewModel.orderUpdateFlow.collectAsState()
                    val userAddresses = viewModel.addressesFlow.collectAsState(null)
                    val addressListState = viewModel.orderDetailFlow.collectAsState()
                    // These flags use remember rather than rememberSaveable, so recomposition
                    // keeps them but recreating the view resets them to false.
                    val openAddresses = remember { mutableStateOf(false) }
                    val saveAddressState = viewModel.addressSaveFlow.collectAsState()
                    val showAddressEditor = remember { mutableStateOf(false) }
                    // Null tells the editor to create a new address, and a non-null value tells it
                    // to edit that address.
                    var editingAddress by remember { mutableStateOf<UserAddress?>(null) }
                    val openDetail = remember { mutableStateOf(false) }
                    val setOrderAddressState = viewModel.itemUpdateFlow.collectAsState()
                    // Opens the order page once the address state reports success
                    LaunchedEffect(setOrderAddressState.value) {
                        // Because the effect is keyed on the state value, it runs again only when
                        // the value changes, so the same Success value does not reopen the summary
                        // after the user closes it.
                        if (setOrderAddressState.value is FetchState.Success) {
                            openDetail.value = true
                        }
                    }
                    val orderSummaryState = viewModel.discountFlow.collectAsState()
                    val discountState = viewModel.discountCodeFlow.collectAsState()
                    val orderReloadState = viewModel.removeOrderFlow.collectAsState()
                    val showDiscountSheet = remember { mutableStateOf(false) }
                    val paymentResponse by viewModel.paymentResponseFlow.collectAsState()
                    val paymentFetchState = viewModel.paymentFlow.collectAsState()

                    fun goToAddressPage() {
                        viewModel.fetchAddresses()
                        openAddresses.value = true
                    }

                    fun addUserAddress() {
                        editingAddress = null
                        showAddressEditor.value = true
                    }

                    fun editUserAddress(address: UserAddress) {
                        editingAddress = address
                        showAddressEditor.value = true
                    }

                    // If the order already uses the chosen address, the summary opens with no
                    // request. For example, with the order on address 7, picking 7 opens the
                    // summary, while picking 9 calls updateItemStatus(order, 9), and the summary
                    // then opens only through the Success effect above.
                    fun setOrderAddress(addressId: Long) {
                        order.value?.let {
                            if (it.address?.id == addressId) {
                                openDetail.value = true
                            } else {
                                viewModel.updateItemStatus(it, addressId)
                            }
                        }
                    }

                    fun showDiscountSheetPage() {
                        showDiscountSheet.value = true
                    }

                    // The check `purchased == true` treats null the same as false. A response that
                    // is not purchased and has no directUrl does nothing.
                    LaunchedEffect(paymentResponse) {
                        paymentResponse?.let {
                            if (it.purchased == true) {
                                // If currentOrder is null, no activity starts, but every reset
                                // below still runs.
                                viewModel.currentOrder?.let { order ->
                                    ActivityOrderInfo.start(requireContext(), order.id)
                                }
                                // The pages are closed and the item update, payment and discount
                                // states are reset before the orders are refreshed, leaving the
                                // flow at the cart.
                                openDetail.value = false
                                openAddresses.value = false
                                viewModel.resetItemUpdateState()
                                viewModel.resetPaymentState()
                                viewModel.refreshOrders()
                                viewModel.resetDiscountCodeState()
                            } else {
                                it.directUrl?.also { url -> startDirectPayment(url) }
                            }
                        }
                    }

                    // The cart content is composed first and always, so each conditional page
                    // composed after it appears above it.
                    OrderContent(
                        order,
                        orderFetchState,
                        viewModel::increaseItemQuantity,
                        viewModel::decreaseItemQuantity,
                        viewModel::removeOrderItem,
                        itemUpdateState,
                        ::goToAddressPage
                    )

                    AnimatedPageVisibility(openAddresses.value) {
                        // The last argument is the back action, and it only hides the list.
                        userAddressListScreen(
                            order.value?.address?.id,
                            userAddresses,
                            addressListState,
                            ::addUserAddress,
                            ::editUserAddress,
                            setOrderAddressState,
                            ::setOrderAddress,
                            {
                                openAddresses.value = false
                            }
                        )
                    }

                    AnimatedPageVisibility(showAddressEditor.value) {
                        setUserAddressScreen(
                            editingAddress,
                            this@FragmentPhysicalOrder::pickCity,
                            { address ->
                                if (address.id == 0L) {
                                    viewModel.addAddress(address)
                                } else {
                                    viewModel.updateAddress(address)
                                }
                            },
                            saveAddressState,
                            {
                                // Closing the editor only hides it and leaves editingAddress as it
                                // was. The next add or edit overwrites editingAddress before the
                                // editor opens again.
                                showAddressEditor.value = false
                            }
                        )
                    }

                    AnimatedPageVisibility(openDetail.value) {
                        // Removing and paying go straight to the view model with the value the
                        // summary passes back, and the last lambda only hides the summary.
                        OrderSummaryScreen(
                            order,
                            ::showDiscountSheetPage,
                            orderSummaryState,
                            discountState,
                            { viewModel.removeOrder(it) },
                            orderReloadState,
                            { viewModel.payOrder(it) },
                            paymentFetchState,
                            {
                                openDetail.value = false
                            }
                        )
                    }

                    // Unlike the pages above, the sheet is added or removed with no animation.
                    if (showDiscountSheet.value) {
                        DiscountSheetUi(
                            discountState,
                            { code ->
                                order.value?.let { viewModel.applyDiscountCode(it, code) }
                            },
                            {
                                // Dismissing the sheet always refreshes the orders before hiding
                                // it, whether or not a code was applied.
                                viewModel.refreshOrders()
                                showDiscountSheet.value = false
                            }
                        )
                    }
                }
            }
        }
    }

    private fun startDirectPayment(
        directUrl: String
    ) {
        // The full payment URL is written to the debug log.
        Logger.d("direct payment link:$directUrl")
        // runCatching drops any exception, including the one thrown when no app can handle the
        // intent. Because the payment state is reset first, it is cleared even if the launch
        // fails.
        runCatching {
            viewModel.resetPaymentState()
            startActivity(createViewIntent(directUrl))
        }
    }

    /**
     * The editor's state gets a copy with only state and city replaced from the picked city, so
     * Compose sees a new value and redraws.
     */
    private fun pickCity(userAddress: MutableState<PostableUserAddress>) {
        showCityPickerFromFragment { selectedCity ->
            userAddress.value = userAddress.value.copy(
                state = selectedCity.state,
                city = selectedCity.city
            )
        }
    }
}
