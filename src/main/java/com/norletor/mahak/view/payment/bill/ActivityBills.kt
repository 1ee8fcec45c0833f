/*
 * Shows a paged list of bills in a RecyclerView and sets the loading, error and empty views from
 * the adapter's load states. The view model sends each PagingData to onLoadBills, which submits it
 * to the adapter. The UI's retry action reloads through the view model. The theme depends on the
 * age group.
 */
package com.norletor.mahak.view.payment.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import bills.BillAdapter
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Bill
import common.BaseActivity
import common.RetryLoadState
import ir.yadgirinovin.R
import kotlinx.coroutines.flow.collectLatest
import viewmodels.BillsViewModel

class ActivityBills: BaseActivity() {
    private lateinit var ui: ActivityBillsUI
    private lateinit var adapter: BillAdapter
    private lateinit var viewModel: BillsViewModel

    /**
     * Adult age groups get the adult theme, and all others get the default theme without an action
     * bar.
     */
    override fun getThemeFor(ageGroup: Int): Int {
        return if (AgeGroup.isAdult(ageGroup)) R.style.AppTheme_Adault_NoActionBar
        else R.style.AppTheme_NoActionBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retry lambda reads viewModel only when it runs, so it must not fire before viewModel
        // is assigned below.
        ui = ActivityBillsUI(this) { viewModel.reload() }
        setContentView(ui.rootView)

        adapter = BillAdapter {
            openBill(it.id)
        }
        // This must come after the adapter is created, because it collects adapter.loadStateFlow.
        subscribeLoadState()
        ui.recyclerView.adapter = adapter.S(RetryLoadState { adapter.O() })
        viewModel = BillsViewModel.create(this)
        viewModel.observeBills(::onLoadBills)
    }

    private suspend fun onLoadBills(data: PagingData<Bill>) {
        lifecycleScope.c {
            adapter.submitData(data)
        }
    }

    private fun subscribeLoadState() {
        lifecycleScope.c {
            adapter.loadStateFlow.collectLatest { loadStates ->
                ui.setLoading(loadStates.c() is LoadState.Loading)
                // A failed load shows the error view, whose tap reloads, in place of the empty view.
                ui.setError((loadStates.c() as? LoadState.Error)?.error)
                if (!ui.isLoading) {
                    // Despite its name, this is true when the snapshot holds no bills.
                    val itemCount = adapter.snapshot().items.isEmpty()
                    // A finished load with zero bills shows the empty view, while a failed load
                    // with zero bills shows only the error view.
                    ui.setEmpty(itemCount && loadStates.c() !is LoadState.Error)
                }
            }
        }
    }

    private fun openBill(id: Long) {
    }

    companion object {
        /**
         * Starts the screen with an explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityBills::class.java))
        }
    }
}
