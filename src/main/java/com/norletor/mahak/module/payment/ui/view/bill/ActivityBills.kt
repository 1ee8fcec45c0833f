/*
 * Shows a paged list of bills with loading, error and empty states. onCreate builds the UI,
 * creates the adapter, starts watching its load states, attaches it with a retry footer, then
 * hands onLoadBills to the view model so each PagingData reaches the adapter. The adapter's
 * refresh load state drives the UI's loading, error and empty flags.
 */
package com.norletor.mahak.module.payment.ui.view.bill

import app.ui.bill.BillAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.norletor.mahak.module.payment.model.Bill
import app.ui.BaseActivity
import common.LoadStateFooterAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import payment.CounterViewModel

class ActivityBills : BaseActivity() {

    companion object {

        /**
         * Starts the screen with an explicit intent that carries no extras.
         */
        fun launch(context: Context) {

            context.startActivity(Intent(context, ActivityBills::class.java))

        }

    }

    private lateinit var ui: ActivityBillsUI

    private lateinit var adapter: BillAdapter

    private lateinit var viewModel: CounterViewModel

    private fun openBill(billId: Long) {


    }

    private fun refreshBills() {
        // Reloads the paged data from the start; the UI's refresh action calls it.
        adapter.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = ActivityBillsUI(this,
            refresh = {
                refreshBills()
            }
        )

        setContentView(ui.createView())

        adapter = BillAdapter(
            callback = {
                openBill(it.id)
            }
        )

        // Must run after the adapter is assigned above, because it reads adapter.loadStateFlow.
        observeLoadStates()

        // The footer shows append-load progress, and its retry re-attempts failed loads.
        val concatAdapter = adapter.withLoadStateFooter(LoadStateFooterAdapter {
            retryAdapter()
        })

        ui.recyclerView.adapter = concatAdapter

        viewModel = CounterViewModel.get(this)

        viewModel.runCommand(::onLoadBills)

    }

    private fun retryAdapter() {

        adapter.retry()

    }

    private suspend fun onLoadBills(data: PagingData<Bill>) {

        // submitData suspends while the PagingData stays active, so it runs in its own coroutine
        // bound to the activity's lifecycle.
        lifecycleScope.launch {

            adapter.submitData(data)

        }

    }

    private fun observeLoadStates() {

        lifecycleScope.launch(Dispatchers.Main) {

            // collectLatest cancels work for an older state when a newer one arrives; only the
            // refresh state is used here, and append state is left to the footer.
            adapter.loadStateFlow.collectLatest { loadStates ->

                val loadState = loadStates.refresh

                ui.loading = loadState is LoadState.Loading
                // A failed load shows the error layout, whose tap refreshes, in place of the empty view.
                ui.error = (loadState as? LoadState.Error)?.error

                // Only report an empty list once loading has finished
                if (!ui.loading) {
                    // Holds true when the list has no items.
                    val itemCount = adapter
                        .snapshot()
                        .items
                        .isEmpty()
                    // Example: refresh finishes with zero items and no error, so empty is true; a
                    // refresh error leaves empty false so the error layout shows instead.
                    ui.empty = itemCount && ui.error == null
                }

            }

        }

    }

}
