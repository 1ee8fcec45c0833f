/*
 * Shows an order as a column of items, a fetch-state area and a payment footer. All data arrives
 * as Compose State, so the screen redraws whenever the caller updates the order, its fetch state
 * or the item-count state. User actions are only forwarded to the caller's callbacks, which
 * receive the current order along with the item.
 */
package payment.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.general.FetchStateUI
import app.payment.order.renderOrderFooter
import app.payment.order.renderOrderItem
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.core.data.model.FetchState

@Composable
fun FragmentOrderUI(
    orderState: State<Order?>,
    orderFetchState: State<FetchState>,
    plusItem: (Order, Order.Item) -> Unit,
    minusItem: (Order, Order.Item) -> Unit,
    deleteItem: (Order, Order.Item) -> Unit,
    itemCountChangeState: State<FetchState>,
    next: () -> Unit,
) {
    val scrollState = rememberScrollState()
    val isHeaderSeen = remember { mutableStateOf(scrollState.value) }

    LaunchedEffect(key1 = scrollState.value) {
        isHeaderSeen.value = scrollState.value
    }

    // order
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(modifier = Modifier.height(64.dp))

        // If the order is null, nothing is drawn here; if its item list is null, the column stays
        // empty.
        Column(Modifier.fillMaxWidth()) {
            // items
            orderState.value?.let { order ->
                order.items?.forEach { item ->
                    renderOrderItem(
                        item = item,
                        onPlus = { plusItem(order, it) },
                        onMinus = { minusItem(order, it) },
                        onDelete = { deleteItem(order, it) },
                        itemCountChangeState = itemCountChangeState
                    )
                }
            }
        }

        // loading / fetch state
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // remember keeps only the first value, so the next line reassigns it on every
            // recomposition to keep it in step with the order.
            val fetchLoadingVisibility = remember { mutableStateOf(orderState.value == null) }
            // For example, the loading view stays visible while the order is null and hides once
            // an order arrives.
            fetchLoadingVisibility.value = orderState.value == null
            // FetchStateUI gets the fetch state and this visibility flag, inside a box that takes
            // the remaining height.
            FetchStateUI(orderFetchState, fetchLoadingVisibility)
        }

        // payment
        val price = orderState.value?.takeIf { order -> !order.items.isNullOrEmpty() }?.price
        // The price is null when there is no order or its items are null or empty, so deleting the
        // last item hides the footer.
        if (null != price) {
            renderOrderFooter(Modifier, price = price, next = next)
        }

        Spacer(modifier = Modifier.height(72.dp))
    }
}
