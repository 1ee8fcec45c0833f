/*
 * Shows the wallet's bills. onCreate builds the layout, attaches a WalletBillAdapter to its list,
 * and then passes each value that WalletViewModel.collectBills emits to the adapter. The order
 * matters: ui is assigned before the adapter's lambda can touch it, and the adapter is attached
 * before bills start arriving. The adapter lambda turns each state it receives into the screen's
 * loading and empty flags.
 */
package com.norletor.mahak.view.payment.wallet.billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import billing.BillingActivity
import com.norletor.mahak.model.MarketPurchaseInfo
import config.DebugFlags
import ir.yadgirinovin.R
import paging.WalletBillAdapter
import viewmodel.WalletViewModel
import widget.isLoaded

class ActivityWalletBilling: BillingActivity() {
    
    companion object {
        private val TAG = ActivityWalletBilling::class.java.simpleName
        private val debugEnabled = DebugFlags.isEnabled()

        /**
         * A plain intent with no extras, so the screen needs no input from the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, ActivityWalletBilling::class.java)
            context.startActivity(intent)
        }
    }
    
    private lateinit var ui: ActivityWalletBillingUI
    private lateinit var adapter: WalletBillAdapter
    private lateinit var viewModel: WalletViewModel

    override fun themeResId(i: Int): Int = R.style.AppTheme_NoActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects build to return this ActivityWalletBillingUI itself; any other type
        // would throw ClassCastException.
        ui = ActivityWalletBillingUI(this).build() as ActivityWalletBillingUI

        adapter = WalletBillAdapter().also { adapter ->
            adapter.I { state ->
                val isEmpty = this.adapter.isEmpty()
                // Full-screen progress and empty message only apply while the list has no items
                ui.setLoading(state.c() is h1.z_2.b_2 && isEmpty)
                // Runs after setLoading, so its result wins: a loaded state with zero items shows
                // the empty message, and a loaded state with items hides it.
                ui.setEmpty(state.isLoaded() && isEmpty)
            }
        }
        ui.listView.adapter = adapter

        viewModel = WalletViewModel.of(this).also { viewModel ->

            viewModel.collectBills {
                // Each emitted value is handed to the adapter as it arrives.
                adapter.Q(it)
            }
        }
    }

    override fun onPurchaseError(error: Throwable) {

    }

    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {

    }

    override fun onConsumeError(error: Throwable) {

    }

    override fun onPurchaseCancelled() {

    }

    override fun onQueryPurchasesError(error: Throwable) {

    }

    override fun onConsumeSuccess(info: MarketPurchaseInfo) {

    }

    override fun onBillingSetupError(error: Throwable) {

    }
}
