package com.norletor.mahak.module.payment

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norletor.mahak.module.payment.model.Order
import res.ids.StringIds

// The payment screens' labels (Kotlin source of the compiled X7.PaymentExtKt / X7.OrderStatusKt
// members they call).

/** The localized name of the order's currency: only "dollar", "rial" and "toman" are known. */
@Composable
fun currencyUnitLabel(price: Order.Price): String = when (price.currencyUnit) {
    "dollar" -> stringResource(StringIds.currencyDollar)
    "rial" -> stringResource(StringIds.currencyRial)
    "toman" -> stringResource(StringIds.currencyToman)
    else -> throw IllegalArgumentException("the ${price.currencyUnit} is not valid type")
}

/** [currencyUnitLabel] as an extension, as the order summary calls it. */
@Composable
fun Order.Price.currencyUnitLabel2(): String = currencyUnitLabel(this)

/** The label of the order's status code, 0 to 8. */
@Composable
fun orderStatus(order: Order): String = stringResource(
    when (order.status) {
        0 -> StringIds.orderStatus0
        1 -> StringIds.orderStatus1
        2 -> StringIds.orderStatus2
        3 -> StringIds.orderStatus3
        4 -> StringIds.orderStatus4
        5 -> StringIds.orderStatus5
        6 -> StringIds.orderStatus6
        7 -> StringIds.orderStatus7
        8 -> StringIds.orderStatus8
        else -> throw IllegalArgumentException("the ${order.status} is not valid order status")
    }
)
