/*
 * Shows the transaction list from ContentsViewModel in Compose and opens a detail page for a
 * tapped transaction inside an animated overlay. Physical transactions instead launch the order
 * info activity by order id. Three remembered states drive the detail page: the selected
 * transaction, its visibility, and a selection counter that keeps a delayed clear from wiping out
 * a newer selection.
 */
package com.norletor.mahak.module.payment.ui.view.transaction

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.ui.BaseActivity
import app.ui.extensions.launchInScope
import app.ui.general.AnimatedPageVisibility
import com.norletor.mahak.module.payment.model.Transaction
import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import kotlinx.coroutines.delay
import payment.ui.transaction.TransactionScreen
import payment.ui.transaction.showTransactions
import payment.ContentsViewModel
import androidx.compose.runtime.MutableState
import theme.AppTheme

class ActivityTransactions : BaseActivity() {

    /**
     * Set in onCreate before setContent, so the composition can use it.
     */
    private lateinit var viewModel: ContentsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        viewModel = ContentsViewModel.Factory.getInstance(this)
        setContent { AppTheme(useSystemBars = false) {
            val coroutineScope = rememberCoroutineScope()
            val selectedTransaction = remember { mutableStateOf<Transaction?>(null) }
            val showTransactionDetail = remember { mutableStateOf(false) }
            // Counts selections. onBack compares it before and after its delay to tell whether a
            // new tap happened in the meantime.
            val selectionCount = remember { mutableStateOf(0) }
            // Re-runs on each change of the selected value and keeps visibility in step with it,
            // so clearing the selection also hides the page.
            LaunchedEffect(selectedTransaction.value) {
                showTransactionDetail.value = selectedTransaction.value != null
            }

            showTransactions(
                    viewModel,
                    {
                        // Incremented before the selection changes. For example, closing at count
                        // 3 and then tapping again within 600 ms makes it 4, so the pending clear
                        // is skipped.
                        selectionCount.value++
                        onSelectTransaction(selectedTransaction, this@ActivityTransactions, it)
                        // Sets visibility at once rather than waiting for the effect. It stays
                        // false for physical orders, since their selection is null.
                        showTransactionDetail.value = selectedTransaction.value != null
                    },
                    { doOnBackPressed() }
            )
            AnimatedPageVisibility(
                    visible = showTransactionDetail.value,
            ) {
                // Still non-null while the page animates out, because the selection is cleared
                // only after the delay.
                val transaction = selectedTransaction.value
                if (transaction != null) {
                    TransactionScreen(
                            transaction,
                            onBack = {
                                showTransactionDetail.value = false
                                val countAtClose = selectionCount.value
                                // Clear the selection only after the hide animation has run
                                coroutineScope.launchInScope {
                                    delay(600)
                                    if (selectionCount.value == countAtClose) {
                                        selectedTransaction.value = null
                                    }
                                }
                            }
                    )
                }
            }
        } }
    }

    private fun onSelectTransaction(selectedTransaction: MutableState<Transaction?>, transactions: ActivityTransactions, transaction: Transaction) {
        // An exact, case-sensitive match on the string physical. Any other type opens the in-app
        // detail page.
        if (transaction.type == "physical") {
            selectedTransaction.value = null
            ActivityOrderInfo.start(transactions, transaction.orderId)
        } else {
            selectedTransaction.value = transaction
        }
    }

    companion object

}
