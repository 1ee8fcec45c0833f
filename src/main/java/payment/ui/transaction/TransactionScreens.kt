/*
 * Shows the user's transaction list and the page for a single transaction with Compose.
 * showTransactions turns the ContentsViewModel's contents and fetch state into Compose state and
 * lays out one showTransactionItem row per transaction. A tapped row's Transaction goes back out
 * through showTransaction. TransactionScreen needs only a Transaction, with no view model. Both
 * screens format dates with JalaliDateFormat from purchasedAt times 1000, and amounts with
 * formatThousands followed by the currency label.
 */
package payment.ui.transaction

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.crashreport.JalaliDateFormat
import app.data.ResourceIds
import app.ui.common.ScreenBase
import app.ui.extensions.formatThousands
import app.ui.general.DashedHorizontalDivider
import app.ui.general.FetchStateUI
import app.ui.general.Table
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.currencyLabel
import com.norletor.mahak.module.payment.model.Transaction
import payment.ContentsViewModel
import res.ids.DrawableIds
import res.ids.StringIds

// The transactions list and a transaction's page, written in Kotlin from their compiled form
// (TransactionsUiKt.java, TransactionUiKt.java and their lambda classes, which stay out of the build).

/** The user's transactions, newest first; a tap hands the transaction to [showTransaction]. */
@Composable
fun showTransactions(viewModel: ContentsViewModel, showTransaction: (Transaction) -> Unit, exit: () -> Unit) {
    val transactions = viewModel.getContents().collectAsState()
    val fetchState = viewModel.getFetchState().collectAsState()
    // Wrapping derivedStateOf in remember means readers of isEmpty recompose only when emptiness
    // flips, not on every new list; the same state object feeds both FetchStateUI and the empty
    // message.
    val isEmpty = remember { derivedStateOf { transactions.value.isEmpty() } }
    ScreenBase(title = stringResource(ResourceIds.transactionsTitle), onBack = exit) {
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 20.dp)) {
            // LazyColumn keys must be unique, so each orderId may appear only once in the list; a
            // repeated orderId makes Compose throw rather than render.
            items(transactions.value, key = { it.orderId }) { showTransactionItem(it, showTransaction) }
        }
        FetchStateUI(fetchState, isEmpty)
        // The empty message shows only after a fetch that succeeded with no items
        if (fetchState.value is FetchState.Success && isEmpty.value) {
            Text(stringResource(ResourceIds.noTransactions), Modifier.align(Alignment.Center))
        }
    }
}

/** One row: the order id and purchase date over the title, an arrow, then a dashed divider. */
@Composable
fun showTransactionItem(transaction: Transaction, onClick: (Transaction) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { onClick(transaction) }) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Row(Modifier.fillMaxWidth()) {
                    Text(transaction.orderId.toString(), Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    // The timestamp is multiplied by 1000 before formatting, so a purchasedAt of 5
                    // reaches formatDate as 5000.
                    Text(JalaliDateFormat.formatDate(transaction.purchasedAt * 1000), style = MaterialTheme.typography.bodySmall)
                }
                Text(transaction.title, style = MaterialTheme.typography.bodyLarge)
            }
            // The icon is turned a quarter turn clockwise, so it points along the row.
            Image(painterResource(DrawableIds.itemIcon), null, Modifier.rotate(90f))
        }
        DashedHorizontalDivider(Modifier.padding(horizontal = 20.dp))
    }
}

/** A transaction's page: its title and a table of order id, purchase date, price and total payment. */
@Composable
fun TransactionScreen(transaction: Transaction, onBack: () -> Unit) {
    // The bar title is left empty because the transaction title is drawn as the first line of the
    // body.
    ScreenBase(title = "", onBack = onBack) {
        Column(Modifier.fillMaxSize().padding(24.dp)) {
            Text(transaction.title, style = MaterialTheme.typography.titleLarge)
            val price = transaction.price
            val values = listOf(
                transaction.orderId.toString(),
                JalaliDateFormat.formatDate(transaction.purchasedAt * 1000),
                formatThousands(price.totalSalePrice ?: price.totalPrice) + " " + price.currencyLabel(),
                formatThousands(price.totalPayment) + " " + price.currencyLabel(),
            )
            // titles and values are matched by index and both must hold rowCount entries in the
            // same order; adding a row means extending both lists and rowCount, or titles[row] and
            // values[row] go out of range.
            val titles = listOf(StringIds.orderIdTitle, StringIds.purchaseDateTitle, StringIds.priceTitle, StringIds.totalPaymentTitle)
            // Column 0 shows the label and column 1 the value, so row 3, column 1 prints the total
            // payment.
            Table(Modifier.padding(top = 20.dp), columnCount = 2, rowCount = 4, horizontalSpace = 24.dp, verticalSpace = 20.dp) { column, row ->
                Text(if (column == 0) stringResource(titles[row]) else values[row],
                    style = if (column == 0) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.bodyLarge)
            }
        }
    }
}
