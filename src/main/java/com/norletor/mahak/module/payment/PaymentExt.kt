package com.norletor.mahak.module.payment

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.network.ApiSession
import app.payment.PaymentContract
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.module.payment.model.Price
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import logging.Logger
import res.ids.StringIds

// The payment helpers (Kotlin source of the compiled paymentext.PaymentExtKt / paymentext.OrderStatusKt members
// the app calls): the screens' labels and the payment launcher.

/** Every launcher registers under this one key. */
private val paymentKey = ApiSession.INSTANCE.appKey + ".PAYMENT.key"

/**
 * Registers the payment screen the pricing state asks for: 1 or 5 opens SheetPaymentSingle, 2
 * opens ActivitySubscribe. With no pricing, or any other state, nothing is registered (null).
 */
fun Paymentable.registerLauncher(
    registry: ActivityResultRegistry,
    onActivityResult: (Boolean) -> Unit,
): ActivityResultLauncher<Any?>? {
    Logger.log("get launcher pricing state: ${pricing?.state}")
    val contract = when (pricing?.state) {
        1, 5 -> PaymentContract(SheetPaymentSingle::class.java)
        2 -> PaymentContract(ActivitySubscribe::class.java)
        else -> return null
    }
    @Suppress("UNCHECKED_CAST")
    return registry.register(paymentKey, contract) { onActivityResult(it as Boolean) } as ActivityResultLauncher<Any?>
}

/** The localized name of the order's currency: only "dollar", "rial" and "toman" are known. */
@Composable
fun currencyUnitLabel(price: Order.Price): String = currencyUnitLabel(price.currencyUnit)

/** The same label for one item's price. */
@Composable
fun currencyUnitLabel(price: Order.Item.Price): String = currencyUnitLabel(price.currencyUnit)

/** The same label for a course or certificate price. */
@Composable
fun currencyUnitLabel(price: Price): String = currencyUnitLabel(price.currencyUnit)

@Composable
private fun currencyUnitLabel(currencyUnit: String): String = when (currencyUnit) {
    "dollar" -> stringResource(StringIds.currencyDollar)
    "rial" -> stringResource(StringIds.currencyRial)
    "toman" -> stringResource(StringIds.currencyToman)
    else -> throw IllegalArgumentException("the $currencyUnit is not valid type")
}

/** [currencyUnitLabel] as an extension, as the order summary calls it. */
@Composable
fun Order.Price.currencyLabel(): String = currencyUnitLabel(this)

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
