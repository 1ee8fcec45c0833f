/*
 * Builds a course purchase screen in Compose. A thin wrapper collects the view model's product
 * state and passes its flows and actions to a UI function. That function lays out a scrolling
 * column of image, title, expandable description, discount row and price, with a pay footer drawn
 * over the bottom. Product, discount and fetch-state flows are collected into Compose State, so
 * each emission recomposes only the parts that read them. The footer measures itself and writes
 * its height into state that sizes a trailing spacer. Pressing pay picks direct or market payment
 * from the product's payment type.
 */
package app.ui.compose

import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.DiscountResponse
import com.norletor.mahak.module.payment.model.Price
import com.norletor.mahak.module.payment.model.Product
import app.ui.general.DashedHorizontalDivider
import app.ui.common.CircularLoading as ProgressIndicator
import app.ui.common.Button
import app.ui.common.FooterBox
import app.ui.common.OutlinedTextButton
import app.ui.common.ScreenBase
import app.ui.extensions.formatThousands
import com.norletor.mahak.module.payment.currencyUnitLabel
import answers.viewmodel.PurchaseViewModel
import app.logging.AppLogging
import app.payment.DiscountSheetUI
import kotlinx.coroutines.flow.Flow
import resources.R
import theme.DiscountBadgeColor
import theme.StrikeLineColor

/**
 * Connects the view model to the UI, and the parameter names do not match what they receive: the
 * delete-discount action is fetchProductPrice with its progress read from priceFetchStateFlow. The
 * pay button watches pendingFetchStateFlow and pays through fetchPurchaseById.
 */
@Composable
fun CoursePurchaseScreen(
    viewModel: PurchaseViewModel,
    payWithMarket: (code: String, orderId: Long) -> Unit,
    onBackPressed: () -> Unit
) {
    // collectAsState with no initial value only exists for StateFlow, so the product starts from
    // the flow's current value rather than a placeholder.
    val productState = viewModel.productFlow.collectAsState()

    CoursePurchaseUI(
        productState = productState,
        discountState = viewModel.discountStateFlow,
        discountFetchState = viewModel.discountFetchStateFlow,
        deleteDiscountFetchState = viewModel.priceFetchStateFlow,
        submitDiscount = viewModel::applyDiscountCode,
        deleteDiscount = viewModel::fetchProductPrice,
        priceFetchState = viewModel.pendingFetchStateFlow,
        payWithMarket = payWithMarket,
        pay = viewModel::fetchPurchaseById,
        resetDiscountFetchState = viewModel::resetDiscountState,
        onBackPressed = onBackPressed
    )
}

/**
 * Holds no business state of its own: it collects the given flows, keeps sheet visibility and
 * footer height locally, and forwards user actions to the callbacks with the current product's
 * orderId or code.
 */
@Composable
private fun CoursePurchaseUI(
    productState: State<Product?>,
    discountState: Flow<DiscountResponse?>,
    discountFetchState: Flow<FetchState>,
    deleteDiscountFetchState: Flow<FetchState>,
    submitDiscount: (orderId: Long, code: String) -> Unit,
    deleteDiscount: (orderId: Long) -> Unit,
    priceFetchState: Flow<FetchState>,
    payWithMarket: (code: String, orderId: Long) -> Unit,
    pay: (orderId: Long) -> Unit,
    resetDiscountFetchState: () -> Unit,
    onBackPressed: () -> Unit

) {

    // Before the first emission, a null response makes DiscountUI show the add-discount button.
    val discountResponseAsState = discountState.collectAsState(initial = null)
    // Idle as the initial value means the sheet and delete button start in their not-loading
    // state.
    val discountFetchStateAsState = discountFetchState.collectAsState(initial = FetchState.Idle())
    val deleteDiscountFetchStateAsState = deleteDiscountFetchState.collectAsState(initial = FetchState.Idle())

    // rememberSaveable keeps the sheet open across configuration changes, while the plain
    // remembered footer height is measured again.
    val showDiscountSheet = rememberSaveable { mutableStateOf(false) }

    // Height of the pay footer in dp, kept free at the end of the scrolling content
    val footerHeight = remember { mutableStateOf(52) }
    // Used to turn the footer's measured pixel height into dp.
    val density = LocalDensity.current
    val scrollState = rememberScrollState()

    // While the product is null the screen shows an empty title.
    val title = productState.value?.title ?: ""
    ScreenBase(
        title = title,
        onBack = onBackPressed

    ) {

        // The image height is 54.5% of the screen width in dp, e.g. 360 dp wide gives about 196
        // dp. The 16 dp side padding is not subtracted.
        val topImageHeight = LocalConfiguration.current.screenWidthDp * 0.545f

        // Only this column scrolls; the pay footer is composed after it in the same container, so
        // it is drawn on top of the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(20.dp))

            // Course image
            AsyncImage(
                model = productState.value?.pic,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(topImageHeight.dp)
                    .clip(RoundedCornerShape(20.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(33.dp))

            // Course title
            Text(
                text = productState.value?.title ?: "",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp),
                maxLines = 2
            )
            Spacer(modifier = Modifier.height(27.dp))

            // A null description skips DescUI entirely, leaving only the spacing around it.
            val description = productState.value?.description
            if (description != null) {
                DescUI(desc = description)
            }

            DashedHorizontalDivider(Modifier.padding(horizontal = 31.dp, vertical = 30.dp))

            // The discount row needs both a product and a price. The delete action captures this
            // product's orderId.
            val product = productState.value
            if (product != null) {
                val price = product.price
                if (price != null) {
                    DiscountUI(
                        price = price,
                        discountResponse = discountResponseAsState,
                        onAddDiscount = { showDiscountSheet.value = true },
                        onDeleteDiscount = { deleteDiscount(product.orderId) },
                        deleteDiscountFetchState = deleteDiscountFetchStateAsState
                    )
                }
            }
            Spacer(modifier = Modifier.height(40.dp))

            // The price block reads the product's own price, not the price carried in the discount
            // response.
            val price = productState.value?.price
            if (price != null) {
                PriceUI(modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp), price = price)
            }
            Spacer(modifier = Modifier.height(36.dp))

            // Reserves room equal to the footer so the last content can scroll out from under it.
            // It is 52 dp until the footer reports its real size.
            Spacer(modifier = Modifier.height(footerHeight.value.dp))

        }

        PayButtonUI(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .onGloballyPositioned {
                    // Converts pixels to dp and truncates, e.g. 170 px at density 3.0 gives 56 dp.
                    // Writing state here recomposes the column with the new spacer.
                    footerHeight.value = (it.size.height / density.density).toInt()
                }
                .navigationBarsPadding(),
            priceFetchState = priceFetchState,
            onButtonCLick = {
                val product = productState.value
                if (product != null) {
                    // Only the exact string "direct" pays through the view model; any other type
                    // goes to the market flow with the product code. With no product loaded the
                    // click does nothing.
                    if (product.payment.type == "direct") {
                        pay(product.orderId)
                    } else {
                        payWithMarket(product.code, product.orderId)
                    }
                }
            }
        )

        // The sheet stays composed while the flag is true, and only its dismiss callback clears
        // it.
        if (showDiscountSheet.value) {
            DiscountSheetUI(
                discountFetchStateAsState,
                { code ->
                    val product = productState.value
                    // A code submitted before the product loads is dropped.
                    if (product != null) {
                        submitDiscount(product.orderId, code)
                    }
                },
                {
                    // The discount fetch state is reset before hiding, so reopening the sheet does
                    // not show the last result.
                    resetDiscountFetchState()
                    showDiscountSheet.value = false
                }
            )
        }

    }


}

/**
 * Turns the pay request's fetch state into a loading flag. Only Loading disables the button and
 * shows its spinner; Idle, Success, Error and NoConnection all re-enable it.
 */
@Composable
private fun PayButtonUI(
    modifier: Modifier,
    priceFetchState: Flow<FetchState>,
    onButtonCLick: () -> Unit
) {
    val priceState = priceFetchState.collectAsState(initial = FetchState.Idle())
    val loaderState = remember { mutableStateOf(false) }
    val fetchState = remember {
        mutableStateOf<FetchState?>(null)
    }

    // Keyed on the state value, the effect runs again for each new state. It runs after
    // composition, so the button updates on the following recomposition.
    LaunchedEffect(priceState.value) {
        when (val state = priceState.value) {
            is FetchState.Error -> {
                loaderState.value = false
                fetchState.value = state
            }
            is FetchState.Idle -> {
                fetchState.value = null
                loaderState.value = false
            }
            is FetchState.Loading -> {
                fetchState.value = null
                loaderState.value = true
            }
            is FetchState.NoConnection -> {
                fetchState.value = null
                loaderState.value = false
            }
            is FetchState.Success -> {
                fetchState.value = null
                loaderState.value = false
            }
        }
    }

    // The caller's modifier (bottom alignment, size reporting, navigation bar padding) is applied
    // after the full-width fill.
    FooterBox(Modifier
        .fillMaxWidth()
        .then(modifier)) {
        Button(
            text = stringResource(R.string.pay),
            modifier = Modifier.fillMaxWidth(),
            enabled = !loaderState.value,
            isLoading = loaderState.value,
            onClick = onButtonCLick
        )
    }
}


/**
 * With a sale price, shows the struck-through original, the sale price and a percent badge;
 * without one, shows only the regular price and its currency label.
 */
@Composable
fun PriceUI(modifier: Modifier = Modifier, price: Price) {

    Row(modifier = Modifier.then(modifier), verticalAlignment = Alignment.CenterVertically) {
        val salePrice = price.salePrice
        if (salePrice != null) {
            // Original price, struck through
            Row(
                modifier = Modifier
                    .drawWithContent {
                        // drawWithContent lets the strike line be drawn after the text, so it sits
                        // on top.
                        drawDiscountLine(this)
                    }
                    .padding(horizontal = 3.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = price.price.formatThousands(), maxLines = 1)
                Spacer(modifier = Modifier.width(4.dp))
                Text(text = currencyUnitLabel(price), maxLines = 1)
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
        // The main figure prefers the sale price and falls back to the regular price.
        Text(
            text = price.salePrice?.formatThousands() ?: price.price.formatThousands(),
            maxLines = 1,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.width(3.dp))
        Text(
            text = currencyUnitLabel(price),
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall
        )
        val discountedPrice = price.salePrice
        if (discountedPrice != null) {
            Row {
                Spacer(modifier = Modifier.width(12.dp))
                // The badge shows the truncated percent off with the sign first, e.g. price 300000
                // and sale 200000 give (1 − 0.667) × 100 = 33.3, shown as "%33".
                Text(
                    text = "%" + ((1f - discountedPrice.toFloat() / price.price) * 100).toInt(),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onPrimary,
                    modifier = Modifier
                        .background(DiscountBadgeColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Draws the content, then a 1 dp bar with rounded ends across the full width at the vertical
 * centre. Because this draw modifier comes before the 3 dp padding, the line spans that padding
 * too. At density 2 on a 40 px row, the bar is 2 px tall with its top at y = 19.
 */
private fun drawDiscountLine(scope: ContentDrawScope) = with(scope) {
    val strokeWidth = 1.dp.toPx()
    val centerY = size.height / 2f
    val halfStroke = strokeWidth / 2f
    drawContent()
    drawRoundRect(
        color = StrikeLineColor,
        topLeft = Offset(x = 0f, y = centerY - halfStroke),
        size = Size(size.width, strokeWidth),
        cornerRadius = CornerRadius(halfStroke, halfStroke)
    )
}


/**
 * With no discount response, shows an outlined button that opens the code sheet. With a response,
 * shows a bordered pill holding the result text and a close button that removes the discount.
 * While removal is loading, the close icon shrinks and a spinner covers it.
 */
@Composable
private fun DiscountUI(
    price: Price,
    discountResponse: State<DiscountResponse?>,
    onAddDiscount: () -> Unit,
    onDeleteDiscount: () -> Unit,
    deleteDiscountFetchState: State<FetchState>
) {

    val isDeleting = remember {
        mutableStateOf(
            false
        )
    }
    // Derived from the delete fetch state on every recomposition, so only Loading counts as
    // deleting.
    isDeleting.value = deleteDiscountFetchState.value is FetchState.Loading

    // Animates between 24 dp and 16 dp so the icon fits inside the 32 dp spinner during deletion.
    val closeIconSize = animateDpAsState((if (isDeleting.value) 16 else 24).dp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp, vertical = 0.dp)
    ) {
        val response = discountResponse.value
        if (response == null) {
            OutlinedTextButton(
                text = stringResource(R.string.discount_code),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                onClick = onAddDiscount
            )
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
                    .clip(CircleShape)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A server message takes precedence. Otherwise the text uses the response's sale
                // price formatted with thousands separators and the product price's currency
                // label.
                Text(
                    text = response.message ?: stringResource(
                        R.string.discount_applied_amount,
                        response.price.salePrice.formatThousands() + " " + currencyUnitLabel(price)
                    ),
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                )
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(enabled = !isDeleting.value, onClick = onDeleteDiscount),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier.size(closeIconSize.value)
                    )
                    if (isDeleting.value) {
                        ProgressIndicator(Modifier.size(32.dp))
                    }
                }
            }
        }
    }

}

/**
 * Shows the description centred and, when it is longer than three lines, collapses it with an
 * arrow that toggles between three lines and the full text. The first layout pass decides, through
 * onTextLayout, whether the toggle is needed and whether to collapse.
 */
@Composable
private fun DescUI(desc: String) {
    val layoutInitialized = remember { mutableStateOf(false) }
    // Starts true, so the arrow is present in the first composition until layout decides.
    val showToggleButton = remember { mutableStateOf(true) }
    // Starts expanded so the first layout reports the full line count
    val expanded = remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = desc,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            maxLines = if (isExpanded(expanded)) 1000 else 3,
            onTextLayout = {
                onTextLayout(layoutInitialized, showToggleButton, expanded, it)
            }
        )
        if (isExpandable(showToggleButton)) {
            // Called on every recomposition in which the toggle is visible, not once per
            // description.
            AppLogging.addExtras("description is long text")
            Image(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .rotate(if (isExpanded(expanded)) -180f else 0f)
                    .clickable {
                        toggleExpanded(expanded)
                    }
                    .padding(4.dp)
            )
        }
    }



}

/**
 * These getters and setters read and write the given MutableState, so every write recomposes
 * whatever reads that flag.
 */
private fun isTextLaidOut(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun setTextLaidOut(flag: MutableState<Boolean>, isTextLayoutInitialized: Boolean) {
    flag.value = isTextLayoutInitialized
}

private fun isExpandable(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun setExpandable(flag: MutableState<Boolean>, isExpandable: Boolean) {
    flag.value = isExpandable
}

private fun isExpanded(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun setExpanded(flag: MutableState<Boolean>, isExpanded: Boolean) {
    flag.value = isExpanded
}


/**
 * Only the first layout callback decides, guarded by layoutInitialized. Later layouts, such as the
 * collapsed three-line one, change nothing. For example, 5 lines show the toggle and set expanded
 * to false, so the next composition caps the text at 3 lines. With 2 lines the toggle is hidden
 * and the text stays expanded.
 */
private fun onTextLayout(
    layoutInitialized: MutableState<Boolean>,
    showToggleButton: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
    it: TextLayoutResult
) {
    if (!isTextLaidOut(layoutInitialized)) {
        setTextLaidOut(layoutInitialized, true)
        val lineCount = it.lineCount
        setExpandable(showToggleButton, lineCount > 3)
        setExpanded(expanded, lineCount <= 3)
    }

    // Runs on every layout callback, including those after the first decision.
    AppLogging.addExtras("text layout line count:" + it.lineCount)
}

/**
 * Flips the expanded flag; the Text's maxLines and the arrow's rotation follow on the next
 * recomposition.
 */
private fun toggleExpanded(
    expanded: MutableState<Boolean>,
) {
    setExpanded(expanded, !isExpanded(expanded))
}
