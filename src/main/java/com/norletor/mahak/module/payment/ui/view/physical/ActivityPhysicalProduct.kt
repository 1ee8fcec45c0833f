/*
 * Shows one physical product's screen in Compose and connects it to PhysicalProductViewModel.
 * Screen state comes from the view model's flows, and user actions go back to the view model or
 * open other activities. The product id arrives as an intent extra written by start. onCreate must
 * assign viewModel before the launcher callback or any handler can use it. Coming back from the
 * order screen refreshes the orders.
 */
package com.norletor.mahak.module.payment.ui.view.physical

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import app.ui.BaseActivity
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.ui.view.order.ActivityPhysicalOrder
import com.norletor.mahak.module.payment.ui.view.physical.comment.ActivityPhysicalProductComments
import payment.ui.physical.renderPhysicalProduct
import app.payment.theme.PaymentTheme as paymentTheme
import payment.PhysicalProductViewModel

class ActivityPhysicalProduct : BaseActivity() {

    private lateinit var viewModel: PhysicalProductViewModel

    /**
     * The launcher is registered as a field initializer so that it exists before the activity
     * starts. Its callback ignores the result code and refreshes the orders on every return.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refreshOrders()
    }

    private fun addProductToOrder() {
        viewModel.checkout()
    }

    private fun decreasOrderItemCount(orderItem: Order.Item) {
        viewModel.decreaseItem(orderItem)
    }

    private fun deleteOrderItem(orderItem: Order.Item) {
        viewModel.removeItem(orderItem)
    }

    private fun goToCommentsPage(productId: Long) {
        ActivityPhysicalProductComments.start(this, productId)
    }

    /**
     * Opens the order screen through resultLauncher, not startActivity, so that coming back runs
     * the refresh callback.
     */
    private fun goToOrderPage(orderId: Long) {
        resultLauncher
            .launch(
                ActivityPhysicalOrder.createIntent(this)
            )
    }

    private fun increaseOrderItemCount(orderItem: Order.Item) {
        viewModel.increaseItem(orderItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the id defaults to 0, and that value still goes to the view
        // model and the renderer.
        val productId: Long = intent.getLongExtra("extra.PRODUCT_ID", 0)
        viewModel = PhysicalProductViewModel.obtain(this, productId)
        setContent {
            paymentTheme {
                // The flows given a null initial value show null until they first emit. The flows
                // collected without an argument are StateFlows and supply their current value at
                // once.
                renderPhysicalProduct(
                    productId,
                    physicalProduct = viewModel.orderFlow.collectAsState(null),
                    fetchProductState = viewModel.orderLoadStateFlow.collectAsState(),
                    orderState = viewModel.selectedOrderFlow.collectAsState(null),
                    orderFetchState = viewModel.listStateFlow.collectAsState(),
                    orderItemCountFetchState = viewModel.itemStateFlow.collectAsState(),
                    addProductToOrder = this::addProductToOrder,
                    increaseOrderItemCount = this::increaseOrderItemCount,
                    decreaseOrderItemCount = this::decreasOrderItemCount,
                    deleteFromOrder = this::deleteOrderItem,
                    goToOrderPage = this::goToOrderPage,
                    goToCommentsPage = this::goToCommentsPage,
                    exit = this::doOnBackPressed
                )
            }
        }
    }

    companion object {
        /**
         * The extra key must match the one read in onCreate.
         */
        fun start(context: Context, productId: Long) {
            context.startActivity(
                Intent(context, ActivityPhysicalProduct::class.java)
                    .putExtra("extra.PRODUCT_ID", productId)
            )
        }
    }
}
