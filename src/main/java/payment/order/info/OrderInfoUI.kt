/*
 * Renders the purchase document screen for one order as a single scrolling column, with
 * fetch-status and toolbar layers stacked above it in a Box. The column reads orderState on every
 * recomposition and shows the item titles, the status text, a two-part table of payment figures,
 * and the address, using empty text wherever the order or a field is null. TableTitleUI and
 * TableValueUI style the table cells. The scroll offset is mirrored into a separate state that the
 * toolbar reads, and the fetch layer gets a flag that is true whenever no order is loaded.
 */
package payment.order.info

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.crashreport.JalaliDateFormat
import app.ui.extensions.formatThousands
import app.ui.general.DashedHorizontalDivider
import app.ui.general.FetchStateUI
import app.ui.general.LmsToolbar
import app.ui.general.relativeTimeFormatter
import app.ui.general.Table
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.currencyUnitLabel
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.orderStatus

@Composable
fun OrderInfoUI(orderState: State<Order?>, orderFetchState: State<Any?>
              , exit: () -> Unit
){
    val scrollState = rememberScrollState() // مدیریت اسکرول
    // Despite its name, this holds the raw scroll offset in pixels, not a boolean; LmsToolbar
    // receives it as is.
    val isScrolledToTop = remember { mutableStateOf(scrollState.value) }
    // Keyed on the offset, so the effect restarts and copies the new value after each scroll
    // change.
    LaunchedEffect(scrollState.value) {
        isScrolledToTop.value = scrollState.value
    }

    // Children of this Box are drawn in order, so the fetch layer and then the toolbar are painted
    // over the scrolling column.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            // Top offset so the title starts below the area where the toolbar is drawn over the
            // column.
            Spacer(modifier = Modifier.height(68.dp))

            Text(
                modifier = Modifier.padding(horizontal = 24.dp),
                text = stringResource(R.string.purchase_document),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.iran_yekan_bold_ye)),
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(32.dp))

            DashedHorizontalDivider()
            Spacer(modifier = Modifier.height(20.dp))

            // One line per item title; a null order or a null item list draws nothing here.
            orderState.value?.items?.forEach {
                Text(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    text = it.title,
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.iran_yekan_regular_fanum)),
                    color = MaterialTheme.colorScheme.onBackground
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            DashedHorizontalDivider()

            Box(modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 15.dp)
                , contentAlignment = Alignment.Center
            ){
                Text(
                    text = orderState.value?.let { orderStatus(it) } ?: "",
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.iran_yekan_regular_fanum)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            DashedHorizontalDivider()

            Spacer(modifier = Modifier.height(28.dp))
            // heightIn gives the table a finite upper bound, because verticalScroll measures its
            // children with unbounded height.
            Table(
                modifier = Modifier.fillMaxWidth().heightIn(max = 1000.dp).padding(horizontal = 24.dp),
                columnCount = 2,
                rowCount = 4,
                horizontalSpace = 24.dp,
                verticalSpace = 20.dp,
                content = { row, column ->
                    if(row == 0) {
                        when (column) {
                            0 -> TableTitleUI(text = stringResource(R.string.payment_method_title))
                            1 -> TableTitleUI(text = stringResource(R.string.total_price))
                            2 -> TableTitleUI(text = stringResource(R.string.amount_paid_title))
                            3 -> TableTitleUI(text = stringResource(R.string.purchase_date))
                        }
                    }
                    else if(row == 1) {
                        when (column) {
                            0 -> TableValueUI(text = orderState.value?.id?.toString() ?: "")
                            3 -> TableValueUI(
                                text = orderState.value?.createdAt?.let { seconds ->
                                    val date: Long = seconds * 1000
                                    // The relative phrase and the Jalali date are joined with two
                                    // spaces.
                                    relativeTimeFormatter.format(date) + "  " + JalaliDateFormat.formatDate(date)
                                } ?: ""
                            )
                            // Uses the sale total when present and falls back to totalPrice when
                            // it is null. The result is followed by the unit from
                            // currencyUnitLabel.
                            1 -> TableValueUI(text = orderState.value?.price?.let { price -> "${formatThousands(price.totalSalePrice ?: price.totalPrice)} ${currencyUnitLabel(price)}" } ?: "")
                            2 -> TableValueUI(text = orderState.value?.price?.let { price -> "${formatThousands(price.totalPayment)} ${currencyUnitLabel(price)}" } ?: "")
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.height(30.dp))

            // === آدرس ===
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .padding(16.dp)
            ) {
                Text(text = stringResource(R.string.address),fontSize = 12.sp,fontFamily = FontFamily(Font(R.font.iran_yekan_regular_fanum)),color = MaterialTheme.colorScheme.onBackground)
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = orderState.value?.address?.address ?: "",
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.iran_yekan_regular_fanum)),
                    color = MaterialTheme.colorScheme.onBackground,
                )
            }
        }

        // This is remembered once and then reassigned on every recomposition, so it stays in step
        // with orderState.
        val isOrderEmpty = remember { mutableStateOf(orderState.value == null) }
        isOrderEmpty.value = orderState.value == null
// The fetch layer gets both the raw fetch state and the empty flag, and it draws over the content.
FetchStateUI( orderFetchState,  isOrderEmpty)

            // This is drawn last so it stays above the scrolled content. It reads the mirrored
            // scroll offset and calls exit.
            LmsToolbar(isScrolledToTop, exit
            )
    }
}

/**
 * This is the header cell style. It uses the same font and size as TableValueUI and differs only
 * in the onBackground colour.
 */
@Composable
private fun TableTitleUI(text: String) {
    Text(
        text = text,
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(R.font.iran_yekan_bold_wn)),
        color = MaterialTheme.colorScheme.onBackground,
    )
}

/**
 * This is the value cell style, coloured with the theme's primary colour to set values apart from
 * the headers.
 */
@Composable
private fun TableValueUI(text: String) {
    Text(
        text = text,
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(R.font.iran_yekan_bold_wn)),
        color = MaterialTheme.colorScheme.primary,
    )
}
