/*
 * Shows one order's details with Compose. start() puts the order id in the intent, and onCreate
 * reads it back and gets a FetchViewModel for that id. The view model's result and status flows
 * reach OrderInfo as Compose state, inside the payment theme, and the exit callback finishes the
 * activity.
 */
package com.norletor.mahak.view.payment.order.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import payment.order.info.OrderInfoUI as OrderInfo
import payment.FetchViewModel
import app.payment.theme.PaymentTheme as paymentTheme
import app.ui.BaseActivity

class ActivityOrderInfo : BaseActivity() {

    private lateinit var viewModel: FetchViewModel

    companion object {

        fun start(context: Context, orderId: Long) {
            // The extra key here must match the one read in onCreate.
            context.startActivity(Intent(context, ActivityOrderInfo::class.java).putExtra("extra.ORDER_ID", orderId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0, and that 0 is still passed to FetchViewModel.get.
        val orderId = intent.getLongExtra("extra.ORDER_ID", 0)

        viewModel = FetchViewModel.get(this, orderId)
        setContent {
            paymentTheme {
                OrderInfo(
                    orderState = viewModel.result().collectAsState(),
                    orderFetchState = viewModel.status().collectAsState(),
                    exit = { finishActivity() }
                )
            }
        }
    }
}
