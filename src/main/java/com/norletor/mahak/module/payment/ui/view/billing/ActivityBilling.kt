/*
 * Shows a paged list of bills of one type. The type is passed in as an intent extra by start.
 * onCreate builds the UI, links the adapter's load states to the loading and empty indicators,
 * gets a CounterViewModel keyed by the type and feeds each batch of paged data it emits into the
 * adapter. The purchase and consume callbacks inherited from BillingActivity are left empty.
 */
package com.norletor.mahak.module.payment.ui.view.billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.ui.extensions.isLoaded
import billing.BillAdapter
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import payment.myket.BillingActivity
import payment.CounterViewModel

class ActivityBilling : BillingActivity() {
    override fun onBillingSetupError(error: Throwable) {}
    override fun onConsumeError(error: Throwable) {}
    override fun onPurchaseCanceled() {}
    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {}
    override fun onPurchaseError(error: Throwable) {}
    override fun onConsumeSuccess(info: MarketPurchaseInfo) {}
    companion object LAUNCHER {
        /**
         * onCreate reads the type back under the same key and falls back to 0 if the extra is
         * absent.
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, ActivityBilling::class.java).putExtra("extra.TYPE", type))
        }
    }

    private lateinit var ui: ActivityBillingUI
    private lateinit var viewModel: CounterViewModel
    private lateinit var adapter: BillAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the UI is built, so the views created below pick up its
        // attributes.
        setTheme(appThemeResId())
        ui = ActivityBillingUI(this).bindView() as ActivityBillingUI
        adapter = BillAdapter()
        // The listener runs on every load-state change, so the indicators keep following the list.
        adapter.addLoadStateListener {
            updateStates(this, it)
        }
        ui.listView.adapter = adapter

        val type = intent.getIntExtra("extra.TYPE", 0)
        viewModel = CounterViewModel.get(this, type)
        viewModel.runCommand {
            adapter.submitData(it)
        }
    }

    /**
     * The spinner shows only while a refresh is running and no items are shown, and the empty
     * message only once isLoaded() holds and the list is still empty. For example, a refresh with
     * 3 items already shown keeps the spinner hidden.
     */
    private fun updateStates(iaBill: ActivityBilling, command: CombinedLoadStates) {
        val empty: Boolean = iaBill.adapter.isEmpty()
        iaBill.ui.setLoading(command.refresh is LoadState.Loading && empty)
        iaBill.ui.setEmpty(command.isLoaded() && empty)
    }

    @StyleRes
    private fun appThemeResId(): Int {
        return R.style.MeditationThemeLight_noActionBar
    }
}
