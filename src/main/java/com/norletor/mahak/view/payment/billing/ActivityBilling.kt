/*
 * Hosts the billing screen. start opens it with an integer type, and onCreate builds
 * ActivityBillingUI, attaches a BillingAdapter to its list and creates a BillingViewModel for that
 * type. Bills observed from the view model are passed to the adapter. The state lambda handed to
 * adapter.I drives the UI's loading indicator and empty message.
 */
package com.norletor.mahak.view.payment.billing

import adapters.BillingAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import billing.BillingActivity
import com.norletor.mahak.model.MarketPurchaseInfo
import h1.z_2
import ir.yadgirinovin.R
import viewmodel.BillingViewModel
import widgets.isNormal

class ActivityBilling : BillingActivity() {

    companion object {
        /**
         * The type travels as the "extra.TYPE" extra, which onCreate reads back with 0 as the
         * fallback.
         */
        fun start(context: Context, type: Int) {
            context.startActivity(
                Intent(context, ActivityBilling::class.java).putExtra("extra.TYPE", type)
            )
        }
    }

    private lateinit var ui: ActivityBillingUI
    private lateinit var adapter: BillingAdapter
    private lateinit var viewModel: BillingViewModel
    /**
     * Every theme level maps to the same no-action-bar style.
     */
    override fun themeResFor(themeLevel: Int): Int = R.style.AppTheme_NoActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = ActivityBillingUI(this).setAsContentView()
        adapter = BillingAdapter()

        // ui must already exist here because this lambda calls it. Both setLoading and
        // setEmptyVisible require billWithEmptyAmountInfoExist. setLoading runs first because it
        // hides the empty layout, which leaves setEmptyVisible to set the final visibility.
        adapter.I { state ->
            val canPay = adapter.billWithEmptyAmountInfoExist

            ui.setLoading(
                state.c() is z_2.b_2
                        && canPay
            )
            ui.setEmptyVisible(
                state.isNormal()
                        && canPay
            )
        }

        ui.listView.adapter = adapter
        val type = intent.getIntExtra("extra.TYPE", 0)
        // When the activity is opened without the extra, that is, not through start, type is 0.
        viewModel = BillingViewModel.create(this, type)
        viewModel.observeBills { bills ->
            adapter.Q(bills)
        }
    }

    override fun onPaymentSuccess(info: MarketPurchaseInfo) {
    }

    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {
    }

    override fun onPaymentError(error: Throwable) {
    }

    override fun onPaymentRequestError(error: Throwable) {
    }

    override fun onPurchaseRequestError(error: Throwable) {
    }

    override fun onPurchaseError(error: Throwable) {
    }

    override fun onRegisterPayment() {
    }
}
