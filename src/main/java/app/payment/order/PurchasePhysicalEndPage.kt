/*
 * Builds the final checkout screen for a physical-goods order in Jetpack Compose. A scrolling
 * column holds the price details, the delivery address, a notice and a discount box, and a pay
 * footer and a top bar are layered over it in one Box. All order data arrives as State objects and
 * all actions go out through callbacks, so the screen keeps only a scroll offset and a pay-enabled
 * flag of its own. The pay bar and the discount delete button stop taking clicks while their
 * related FetchState is Loading. The details, discount box and footer appear only once order.value
 * is non-null.
 */
package app.payment.order

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import androidx.compose.material3.Text as PriceText
import com.norletor.mahak.module.payment.currencyLabel
import androidx.compose.material3.HorizontalDivider as AppDivider
import app.ui.general.LoadingUI as LoadingIndicator
import app.ui.general.LmsToolbar as TopBar
import app.ui.extensions.formatThousands
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.Order

/**
 * Shows either an add-code button or the applied discount with a delete button. Amounts are read
 * from discount, while the currency label and the delete callback use order.
 */
@Composable
private fun DiscountUI(
    order: Order,
    discount: State<Order?>,
    showDiscountSheet: () -> Unit,
    deleteDiscount: (Order) -> Unit,
    deleteDiscountState: State<FetchState?>
) {
    // height is a Boolean, not a size. It is reassigned on every recomposition to whether the
    // delete request is Loading.
    val height = remember { mutableStateOf(false) }
    height.value = deleteDiscountState.value is FetchState.Loading
    // Animates the delete icon from 24.dp down to 16.dp while deleting, and back to 24.dp when
    // loading ends.
    val size = animateDpAsState(if (height.value) 16.dp else 24.dp)
    Box(modifier = Modifier.fillMaxWidth()) {
        val content = discount.value
        // A null discount means no code is applied, so the whole 48.dp box becomes a button that
        // opens the discount sheet.
        if (content == null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp))
                    .clickable { showDiscountSheet() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.discount_add_code),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.primary_font))
                )
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(MaterialTheme.colorScheme.surfaceContainer, RoundedCornerShape(4.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Amount taken off by the applied discount
                val discountAmount = content.price.totalPrice -
                    (content.price.totalPayment + (content.price.postalPrice ?: 0))
                // With totalPrice 100,000, totalPayment 80,000 and postalPrice 5,000,
                // discountAmount is 100,000 - 85,000 = 15,000. A null postalPrice counts as 0.
                Text(
                    text = stringResource(
                        R.string.discount_amount,
                        "${discountAmount.formatThousands()} ${order.price.currencyLabel()}"
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 0.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.body_font))
                )
                // Clicks are ignored while the delete is Loading, so this button cannot start a
                // second delete. deleteDiscount receives the original order, not the discounted
                // one.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(enabled = !height.value) { deleteDiscount(order) },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.size(size.value)
                    )
                    // LoadingIndicator at 32.dp is stacked over the shrunken icon inside the 40.dp
                    // circle, because Box draws later children on top.
                    if (height.value) {
                        LoadingIndicator(Modifier.size(32.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows the payable amount (totalPayment, not totalPrice) above a pay bar. enabled affects only
 * the pay bar's click.
 */
@Composable
private fun FooterUI(
    modifier: Modifier,
    price: Order.Price,
    enabled: Boolean,
    pay: () -> Unit
) {
    // The background color is painted under the footer, so the scrolling content that passes
    // beneath it is covered.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .then(modifier)
    ) {
        AppDivider()
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 3.dp)
                .then(modifier),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.payable_amount),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.title_font)),
                maxLines = 1
            )
            Spacer(modifier = Modifier.weight(1f))
            PriceText(
                text = price.totalPayment.formatThousands(),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontFamily = FontFamily(Font(R.font.number_font)),
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = price.currencyLabel(),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.unit_font)),
                maxLines = 1
            )
        }
        // This is the 64.dp pay bar. pay takes no arguments here because the caller binds the
        // order into the lambda.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(MaterialTheme.colorScheme.secondary)
                .clickable(enabled = enabled) { pay() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.pay),
                color = Color.White,
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.primary_font))
            )
        }
    }
}

/**
 * Puts a label and a value on one line, pushed to opposite ends by a weighted Spacer. Each text is
 * limited to one line.
 */
@Composable
private fun PurchaseDetailRow(
    label: String,
    value: String,
    labelColor: Color,
    valueColor: Color
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = labelColor,
            fontSize = 12.sp,
            fontFamily = FontFamily(Font(R.font.body_font)),
            maxLines = 1
        )

        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = value,
            color = valueColor,
            fontSize = 12.sp,
            fontFamily = FontFamily(Font(R.font.body_font)),
            maxLines = 1
        )
    }
}

/**
 * Lists the total price, the discount and the postage from one Order.Price, each followed by its
 * currency label.
 */
@Composable
private fun PurchaseDetailsUI(
    price: Order.Price
) {
    Column(Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.purchase_details),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontFamily = FontFamily(Font(R.font.title_font))
        )
        Spacer(modifier = Modifier.height(11.dp))
        // This fixed color is used for every label and for the total and postage values. Only the
        // discount value uses the theme's secondary color.
        val labelColor = Color(0xFF003633)
        PurchaseDetailRow(
            stringResource(R.string.total_price),
            "${price.totalPrice.formatThousands()} ${price.currencyLabel()}",
            labelColor,
            labelColor
        )

        Spacer(modifier = Modifier.height(12.dp))
        // The discount is totalPrice minus totalSalePrice, so 120,000 with a sale price of 90,000
        // shows 30,000. A null totalSalePrice falls back to totalPrice and shows 0. DiscountUI
        // derives its amount differently, from totalPayment and postage.
        PurchaseDetailRow(
            stringResource(R.string.total_discount),
            "${(price.totalPrice - (price.totalSalePrice ?: price.totalPrice)).formatThousands()} ${price.currencyLabel()}",
            labelColor,
            MaterialTheme.colorScheme.secondary
        )
        Spacer(modifier = Modifier.height(12.dp))
        // A null postalPrice shows as 0.
        PurchaseDetailRow(
            stringResource(R.string.postal_price),
            "${(price.postalPrice ?: 0).formatThousands()} ${price.currencyLabel()}",
            labelColor,
            labelColor
        )
    }
}

/**
 * Entry composable for the screen. Callers supply the order, the discount result and three request
 * states, and receive exit, pay, discount-sheet and delete requests back.
 */
@Composable
fun PurchasePhysicalEndPageUI(
    order: State<Order?>,
    showDiscountSheet: () -> Unit,
    discount: State<Order?>,
    discountState: State<FetchState?>,
    deleteDiscount: (Order) -> Unit,
    deleteDiscountState: State<FetchState?>,
    pay: (Order) -> Unit,
    payState: State<FetchState?>,
    exit: () -> Unit
) {
    // System back calls the same exit callback that TopBar receives.
    BackHandler { exit() }
    val scrollState = rememberScrollState()
    // Mirrors the scroll position into its own State. The effect keyed on scrollState.value
    // updates it, so TopBar is handed a State rather than a raw Int.
    val scrollOffset = remember { mutableStateOf(scrollState.value) }
    // Starts true, so paying is allowed until the first run of the effect below.
    val payEnabled = remember { mutableStateOf(true) }
    LaunchedEffect(scrollState.value) {
        scrollOffset.value = scrollState.value
    }
    // Paying is blocked while any request is still running
    LaunchedEffect(payState.value, discountState.value, deleteDiscountState.value) {
        payEnabled.value = payState.value !is FetchState.Loading &&
            discountState.value !is FetchState.Loading &&
            deleteDiscountState.value !is FetchState.Loading
    }
    // Box children draw in order: the scrolling Column first, then the bottom-aligned footer, then
    // TopBar. Each later child sits above the earlier ones.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 24.dp)
        )
        {
            Spacer(modifier = Modifier.height(60.dp))

            order.value?.price?.let { PurchaseDetailsUI(it) }

            Spacer(modifier = Modifier.height(10.dp))

            // When the order or its address is missing, this Text still renders, but with no
            // characters.
            val address = order.value?.address?.address ?: ""

            Text(
                text = address,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.primary_font))
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = stringResource(R.string.notice_title),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.title_font))
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.notice_text),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.body_font))
            )

            Spacer(modifier = Modifier.height(80.dp))

            // The discount box needs a non-null order because deleteDiscount is called with it.
            order.value?.let {
                DiscountUI(it, discount, showDiscountSheet, deleteDiscount, deleteDiscountState)
            }
            // This 140.dp gap lets the discount box scroll up past the footer that overlays the
            // column's lower edge.
            Spacer(modifier = Modifier.height(140.dp))
        }
        // The footer is drawn only when there is an order. Its pay lambda captures currentOrder
        // from this composition, and enabled follows payEnabled.
        order.value?.let { currentOrder ->
            FooterUI(
                modifier = Modifier.align(Alignment.BottomCenter),
                price = currentOrder.price,
                enabled = payEnabled.value
            ) {
                pay(currentOrder)
            }
        }
        // TopBar receives the mirrored scroll offset State and the exit callback.
        TopBar(scrollOffset, exit)
    }
}
