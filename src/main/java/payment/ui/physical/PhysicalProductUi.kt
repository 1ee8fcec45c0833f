/*
 * Builds the detail screen for a physical product with Jetpack Compose: a scrolling column shows
 * the picture, title, stock label, an expandable description, attribute rows and a comments
 * button, and a price-and-order footer is pinned to the bottom. Every piece of data arrives as a
 * Compose State holder and every action as a callback, so these functions hold only UI flags.
 * renderPhysicalProduct passes the order states and callbacks to renderOrderFooter. That footer
 * shows a spinner, an add-to-order label or renderOrderController, depending on whether an order
 * exists and already holds the product. The controller copies the order and fetch states into
 * remembered flags with LaunchedEffect, and these flags drive an item-count editor that closes
 * itself after an idle period.
 */
package payment.ui.physical

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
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
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.PhysicalProduct
import com.norletor.mahak.module.payment.model.Price
import app.logging.Logger
import androidx.compose.ui.draw.shadow as blurShadow
import app.ui.extensions.rememberFontFamily
import app.ui.general.LoadingUI as CircularProgressUI
import app.ui.general.DashedHorizontalDivider
import app.ui.general.FetchStateUI
import app.ui.general.LmsToolbar
import app.ui.theme.BorderColor
import app.ui.theme.DescriptionTextColor
import app.ui.extensions.formatThousands
import com.norletor.mahak.module.payment.currencyUnitLabel
import kotlinx.coroutines.delay

/**
 * Shows how many of this product are in the order as a tappable badge. Tapping the badge opens
 * plus and minus buttons, and while they are closed a divider and a link to the order page take
 * their place. Every count callback receives the Order.Item currently matched by productId, so a
 * tap does nothing while no item matches.
 */
@Composable
private fun renderOrderController(
    productId: Long,
    order: State<Order?>,
    fetchOrder: State<FetchState?>,
    fetchItemCountState: State<FetchState?>,
    increaseOrderItemCount: (Order.Item) -> Unit,
    decreaseOrderItemCount: (Order.Item) -> Unit,
    deleteAllItems: (Order.Item) -> Unit,
    goToOrderPage: (Long) -> Unit
) {
    // remember runs its initializer only once, so this starting lookup would go stale without the
    // effect that re-resolves the item whenever the order changes.
    val orderItem = remember {
        mutableStateOf(order.value?.items?.firstOrNull() { it.productId == productId })
    }

    // True while either the item-count request or the order request is Loading. It disables every
    // tap in the controller and swaps the number for a spinner.
    val showItemCountChanged = remember {
        mutableStateOf(false)
    }

    val isOrderInitializing = remember {
        mutableStateOf(false)
    }

    // Whether the plus and minus buttons are visible. Tapping the badge sets it to true, and only
    // the timed effect below sets it back to false.
    val showItemCount = remember {
        mutableStateOf(false)
    }

    // If the product leaves the order, this becomes null: the badge then shows empty text and the
    // buttons do nothing.
    LaunchedEffect(order.value) {
        orderItem.value = order.value?.items?.firstOrNull() { it.productId == productId }
    }

    // Tracks only the order request; a Loading item-count request does not set it.
    LaunchedEffect(fetchOrder.value) {
        isOrderInitializing.value = fetchOrder.value is FetchState.Loading
    }

    // Keyed on both states, so a change in either one re-evaluates the combined loading flag.
    LaunchedEffect(fetchItemCountState.value, fetchOrder.value) {
        Logger.debug("order fetch state:" + fetchOrder.value)

        showItemCountChanged.value = (fetchItemCountState.value is FetchState.Loading)
                || (fetchOrder.value is FetchState.Loading)
    }

    // Keyed on the flag's value, so tapping the badge while the buttons are already open writes an
    // unchanged value and does not restart the timer. When the flag becomes false the effect
    // restarts, skips the branch and ends.
    LaunchedEffect(showItemCount.value) {
        Logger.debug("on changed show item count controller state:" + showItemCount.value)

        if (showItemCount.value) {
            // keep the counter open while a request is still loading
            do {
                // The check runs only after each full wait, so the buttons stay open for at least
                // 5 s and close on a 5 s step. For example, if the buttons open at 0 s and a
                // request loads from 3 s to 7 s, the check at 5 s sees loading and the check at 10
                // s closes them.
                delay(5000)
            } while (showItemCountChanged.value)

            showItemCount.value = false
        }
    }

    // The outer and inner rows both animate size over 400 ms, so the control grows and shrinks
    // smoothly when the buttons or the link appear.
    Row(
        modifier = Modifier
            .height(44.dp)
            .animateContentSize(tween(400))
            .padding(
                horizontal = 10.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.animateContentSize(tween(400)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The plus button exists only while the editor is open and is disabled during any
            // load.
            if (showItemCount.value) {
                Image(
                    painter = painterResource(
                        id = CoreR.drawable.ic_add,
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable(!showItemCountChanged.value) { orderItem.value?.let { increaseOrderItemCount(it) } }
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onTertiary)
                )

                Spacer(modifier = Modifier.width(8.dp))
            }

            // The badge opens the editor. It ignores taps while a request is loading, so the
            // editor cannot be reopened mid-request.
            Box(
                modifier = Modifier
                    .height(27.dp)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.secondaryContainer,
                        shape = RoundedCornerShape(8.dp)
                    ).clip(RoundedCornerShape(8.dp))
                    .clickable (!showItemCountChanged.value){ showItemCount.value = true }
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // Crossfades between a 16 dp spinner and the count whenever the loading flag
                // flips.
                AnimatedContent(targetState = showItemCountChanged.value) { isLoading ->
                    if(isLoading){
                        CircularProgressUI(
                            modifier=Modifier.size(16.dp)
                        )
                    }
                    else{
                        Text(
                            text=orderItem.value?.number?.toString() ?: "",
                            modifier = Modifier.offset(y=-2.dp),
                            fontSize = 20.sp,
                            fontFamily = rememberFontFamily(R.font.button_font),
                            color = MaterialTheme.colorScheme.onTertiary
                        )
                    }
                }
            }

            if (showItemCount.value) {
                Spacer(modifier = Modifier.width(8.dp))

                // The icon becomes a delete icon exactly when the count is 1, matching the branch
                // taken on click.
                Image(
                    painter = painterResource(
                        id = if (orderItem.value?.number == 1) CoreR.drawable.ic_delete else CoreR.drawable.ic_minus,
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable(!showItemCountChanged.value) {
                            // A count above 1 decreases by one. A count of 1 or less removes the
                            // whole item, so the minus button never asks for a count below 1.
                            orderItem.value?.let {
                                if (it.number > 1) decreaseOrderItemCount(it) else deleteAllItems(it)
                            }
                        }
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onTertiary)
                )
            }
        }

        // The link and divider are hidden while the editor is open, which keeps the 44 dp row from
        // overflowing.
        if (!showItemCount.value) {
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.onSurface)
                )

                // The order page is opened with the order's id, and nothing happens while the
                // order is null.
                Text(
                    text = stringResource(R.string.go_to_order),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { order.value?.let { goToOrderPage(it.id) } },
                    color = MaterialTheme.colorScheme.onTertiary,
                    fontSize = 10.sp,
                    fontFamily = rememberFontFamily(R.font.caption_font)
                )
            }
        }
    }
}

/**
 * Draws an 80 dp bar with the price at the start and, after a weighted spacer, a 44 dp action box
 * at the end. The caller's modifier is chained after the internal padding.
 */
@Composable
fun renderOrderFooter(
    modifier: Modifier,
    productId: Long,
    physicalProduct: State<PhysicalProduct?>,
    orderState: State<Order?>,
    orderFetchState: State<FetchState?>,
    orderItemCountFetchState: State<FetchState?>,
    addProductToOrder: () -> Unit,
    increaseOrderItemCount: (Order.Item) -> Unit,
    decreaseOrderItemCount: (Order.Item) -> Unit,
    deleteFromOrder: (Order.Item) -> Unit,
    goToOrderPage: (Long) -> Unit
) {
    // Both flags are remembered once and kept current by the two effects below, which give
    // AnimatedContent a stable target.
    val isInOrder = remember {
        mutableStateOf(orderState.value != null)
    }

    // The item is matched by the loaded product's id. The controller later matches by the
    // productId parameter, so the two ids are expected to name the same product. While the product
    // is not loaded, the id compared here is null.
    val isIdInOrder = remember {
        mutableStateOf(orderState.value?.items?.firstOrNull { it.productId == physicalProduct.value?.id } != null)
    }

    // Keyed on both inputs, since a new product or a new order can each change whether the item is
    // present.
    LaunchedEffect(physicalProduct.value, orderState.value) {
        isIdInOrder.value = orderState.value?.items?.firstOrNull { it.productId == physicalProduct.value?.id } != null
    }

    LaunchedEffect(orderState.value) {
        isInOrder.value = orderState.value != null
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(horizontal = 16.dp)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The price column appears only when the product and its price are both loaded.
        physicalProduct.value?.price?.let {
            renderPrice(
                modifier=Modifier.padding(
                    horizontal = 5.dp,
                    vertical = 0.dp
                ),
                price=it
            )
        }

        // The weighted spacer takes all free width and pushes the action box to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))

        Box(
            modifier = Modifier
                .height(44.dp)
                .background(Color(0xFF004D48), RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Three cases apply. If an order exists, the box animates between the controller and
            // the add label. If there is no order yet but it is loading, a spinner shows.
            // Otherwise the box is left empty but keeps its height and background.
            if (isInOrder.value) {
                AnimatedContent(targetState = isIdInOrder.value) { value ->
                    if(value)
                        renderOrderController(
                            productId,
                            orderState,
                            orderFetchState,
                            orderItemCountFetchState,
                            increaseOrderItemCount,
                            decreaseOrderItemCount,
                            deleteFromOrder,
                            goToOrderPage
                        )
                    else
                        Text(
                            text=stringResource(R.string.add_to_order),
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    // The callback takes no argument, so the caller must already
                                    // know which product to add.
                                    addProductToOrder()
                                }
                                .padding(horizontal = 10.dp),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontFamily = FontFamily(Font(R.font.button_font))
                        )
                }
            } else if (orderFetchState.value is FetchState.Loading) {
                CircularProgressUI(Modifier.padding(8.dp).size(28.dp))
            }
        }
    }
}

/**
 * Shows the payable price with its currency label. When a sale price exists, a row above it shows
 * the struck-through regular price and a discount badge.
 */
@Composable
private fun renderPrice(
    modifier: Modifier = Modifier,
    price: Price
){
    Column(
        modifier=Modifier.then(modifier)
    ) {
        // The sale row is built only when salePrice is non-null. Without it, only the regular
        // price line below appears.
        price.salePrice?.let { salePrice ->
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                val defaultPrice = formatThousands(price.price)

                Text(
                    text=defaultPrice,
                    modifier = Modifier.drawWithContent {
                        // The line is a 1 dp rectangle centred on half the text height. For
                        // example, at density 2 with a 40 px tall text, the stroke is 2 px and
                        // spans y 19 to 21 across the full width.
                        val strockWidth = 1.dp.toPx()
                        val y = size.height / 2f
                        val halfStroke = strockWidth / 2f

                        // The text is drawn first so the line is painted over the glyphs rather
                        // than under them.
                        drawContent()

                        // strike-through line across the old price
                        drawRoundRect(
                            color = BorderColor,
                            topLeft = Offset(0f, y - halfStroke),
                            size = Size(size.width, strockWidth),
                            cornerRadius = CornerRadius(halfStroke, halfStroke)
                        )
                    }.padding(
                        horizontal = 3.dp,
                        vertical = 0.dp
                    ),
                    color = Color(0xFF86B8B5),
                    fontSize = 18.sp,
                    fontFamily = FontFamily(Font(R.font.caption_font)),
                    maxLines = 1
                )

                Spacer(
                    modifier = Modifier.width(6.dp)
                )

                // The discount is truncated to a whole percent. A price of 200000 with a sale
                // price of 150000 gives (1 − 0.75) × 100 = 25, and 300 with a sale price of 200
                // gives 33.33, which becomes 33.
                val percentRems = ((1f - salePrice.toFloat() / price.price) * 100).toInt()
                val percentRemsText = "%" + percentRems

                // The first offset lifts the badge and its background by 4 dp. The offset after
                // the background then moves only the text 1 dp lower inside the badge.
                Text(
                    percentRemsText,
                    modifier = Modifier
                        .offset(y = -4.dp)
                        .background(Color(0xFFFF003B), RoundedCornerShape(4.dp))
                        .offset(y = 1.dp)
                        .padding(
                            horizontal = 7.dp,
                            vertical = 0.dp
                        ),
                    color = MaterialTheme.colorScheme.onTertiary,
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.badge_font)),
                    maxLines = 1
                )
            }
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The large price shows the sale price when there is one, and the regular price
            // otherwise.
            val priceText = price.salePrice?.let { formatThousands(it) } ?: formatThousands(price.price)

            Text(
                priceText,
                modifier = Modifier.blurShadow(2.dp),
                color = MaterialTheme.colorScheme.onTertiary,
                fontSize = 24.sp,
                fontFamily = FontFamily(Font(R.font.price_font)),
                maxLines = 1
            )

            Spacer(modifier = Modifier.width(4.dp))

            // The currency label is derived from the whole Price, not from the number being shown.
            Text(
                currencyUnitLabel(price),
                color = MaterialTheme.colorScheme.onTertiary,
                fontSize = 10.sp,
                fontFamily = FontFamily(Font(R.font.caption_font)),
                maxLines = 1
            )
        }
    }
}

/**
 * Stacks its children in a full-screen Box, with later children drawn on top: the scrolling
 * content, then the fetch-state overlay, then the bottom-aligned order footer, then the toolbar.
 */
@Composable
fun renderPhysicalProduct(
    productId: Long,
    physicalProduct: State<PhysicalProduct?>,
    fetchProductState: State<FetchState?>,
    orderState: State<Order?>,
    orderFetchState: State<FetchState?>,
    orderItemCountFetchState: State<FetchState?>,
    addProductToOrder: () -> Unit,
    increaseOrderItemCount: (Order.Item) -> Unit,
    decreaseOrderItemCount: (Order.Item) -> Unit,
    deleteFromOrder: (Order.Item) -> Unit,
    goToOrderPage: (Long) -> Unit,
    goToCommentsPage: (Long) -> Unit,
    exit: () -> Unit
){
    // Reading scrollState.value here and in the effect makes this function recompose on every
    // scroll step.
    val scrollState= rememberScrollState()

    // A separate copy of the scroll offset, updated by the effect after each change, is what the
    // toolbar receives instead of the scroll state itself.
    val savedScrollState=remember{
        mutableStateOf(scrollState.value)
    }

    LaunchedEffect(scrollState.value){
        savedScrollState.value=scrollState.value
    }

    Box(
        modifier=Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerHighest)
    ) {
        Column(
            modifier=Modifier.fillMaxSize().verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier=Modifier.height(46.dp)
            )

            // The picture, title and stock label tolerate a null product: the title and stock fall
            // back to empty text.
            val picture=physicalProduct.value?.picture

            AsyncImage(
                model = picture,
                contentDescription = null,
                modifier = Modifier
                    .size(119.dp, 166.dp)
                    .background(MaterialTheme.colorScheme.surfaceContainerHighest, RoundedCornerShape(4.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(4.dp))
                    .padding(10.dp)
            )

            Spacer(
                modifier=Modifier.height(17.dp)
            )

            Text(stringResource(R.string.physical_product),
                color=MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize=14.sp,
                fontFamily=FontFamily(Font(R.font.label_font))
            )

            Text(physicalProduct.value?.title ?: "",
                color=MaterialTheme.colorScheme.onSurface,
                fontSize=22.sp,
                fontFamily=FontFamily(Font(R.font.title_font))
            )

            Spacer(
                modifier=Modifier.height(25.dp)
            )

            DashedHorizontalDivider()

            Spacer(
                modifier=Modifier.height(15.dp)
            )

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_stock),
                    contentDescription = null
                )

                Spacer(
                    modifier=Modifier.width(8.dp)
                )

                Text(physicalProduct.value?.stockLabel ?: "",
                    color=MaterialTheme.colorScheme.onSurface,
                    fontSize=14.sp,
                    fontFamily=FontFamily(Font(R.font.badge_font))
                )
            }

            Spacer(
                modifier=Modifier.height(15.dp)
            )

            DashedHorizontalDivider()

            // The description and the spacer above it are added only when the product has a body.
            physicalProduct.value?.body?.let {
                Spacer(
                    modifier=Modifier.height(13.dp)
                )

                renderDesc(
                    it
                )
            }

            // Each attribute gets one full-width row, with its title at the start and its value
            // pushed to the end by a weighted spacer. The rows are spaced 13 dp apart inside 24 dp
            // padding.
            physicalProduct.value?.attributes?.let { it ->
                Column(
                    modifier=Modifier.fillMaxWidth().padding(
                        24.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(13.dp)
                ) {
                    it.forEach {
                        Row(
                            modifier=Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            renderAttributeText(it.title)

                            Spacer(
                                modifier=Modifier.weight(1f)
                            )

                            renderAttributeText(it.value)
                        }
                    }
                }
            }


            Spacer(
                modifier=Modifier.height(13.dp)
            )

            // The comments button gets the possibly null product and decides for itself how to
            // behave when it is missing.
            renderCommentsButton(physicalProduct.value, goToCommentsPage)

            Spacer(
                modifier=Modifier.height(24.dp)
            )

            // A decorative image is drawn at full width inside a fixed 200 dp box, anchored to the
            // top.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Image(
                    painter = painterResource(R.drawable.img_product_footer),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth
                )
            }
        }

        // Remembered once, then overwritten on every composition, so the State passed to
        // FetchStateUI always follows whether the product is loaded.
        val isProductEmpty = remember {
            mutableStateOf(physicalProduct.value == null)
        }

        isProductEmpty.value = physicalProduct.value == null

        FetchStateUI(fetchProductState, isProductEmpty)

        // Placed after the scroll column in the Box, so the footer covers the bottom of the
        // content instead of scrolling with it.
        renderOrderFooter(
            modifier=Modifier.align(Alignment.BottomCenter),
            productId=productId,
            physicalProduct,
            orderState,
            orderFetchState,
            orderItemCountFetchState,
            addProductToOrder,
            increaseOrderItemCount,
            decreaseOrderItemCount,
            deleteFromOrder,
            goToOrderPage
        )

        // The toolbar is the last child, so it draws above everything else and reads the copied
        // scroll offset.
        LmsToolbar(savedScrollState, exit)
    }
}

/**
 * Shared style for attribute titles and values: 12 sp label font in the onSurface color.
 */
@Composable
private fun renderAttributeText(text: String){
    Text(
        text,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(R.font.label_font))
    )
}

/**
 * Modifier order sets the look. Padding before the background insets the button 24 dp on each
 * side, and the clip before clickable keeps the ripple inside the rounded shape. Taps are ignored
 * while the product is null, and the count reads "0" when the product or its count is missing.
 */
@Composable
private fun renderCommentsButton(product: PhysicalProduct?, viewComments: (Long) -> Unit){
    Row(
        modifier=Modifier.fillMaxWidth().height(48.dp).padding(
            horizontal = 24.dp
        ).background(
            MaterialTheme.colorScheme.secondaryContainer,
            RoundedCornerShape(4.dp)
        ).clip(RoundedCornerShape(4.dp)).clickable {
            if(product != null){
                viewComments(product.id)
            }
        }.padding(
            horizontal = 16.dp,
            vertical = 4.dp
        ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(R.string.comments),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontFamily = FontFamily(Font(R.font.button_font))
        )

        Spacer(modifier=Modifier.width(6.dp))

        Text(
            product?.commentCount?.toString() ?: "0",
            modifier = Modifier
                .padding(bottom = 6.dp)
                .background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(4.dp))
                .padding(
                    horizontal = 5.dp,
                    vertical = 0.dp
                ),
            color = Color.White,
            fontSize = 12.sp,
            fontFamily = FontFamily(Font(R.font.label_font))
        )
    }
}

/**
 * Collapses long descriptions to three lines with a rotating arrow to toggle them. The state is
 * remembered without a key on desc, so the decision is made once for each instance of this
 * composable.
 */
@Composable
private fun renderDesc(desc: String){
    // set once the first text layout has been measured
    val isTextOverFlowed=remember{
        mutableStateOf(false)
    }

    // Starts as true so the first pass lays the text out in full, letting the line count be
    // measured before any limit applies.
    val isExpandable=remember {
        mutableStateOf(true)
    }

    val expanded= remember {
        mutableStateOf(true)
    }

    Column(
        modifier=Modifier.fillMaxWidth().padding(
            horizontal = 24.dp
        ).animateContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            desc,
            color = DescriptionTextColor,
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.label_font)),
            textAlign = TextAlign.Center,
            maxLines = if (expanded.value) 1000 else 3,
            onTextLayout = {
                if(!isTextOverFlowed.value){
                    // This gate makes only the first layout decide. Without it, the collapsed
                    // layout, which reports at most 3 lines, would mark the text as not
                    // expandable.
                    isTextOverFlowed.value=true

                    // For example, a 5-line text becomes expandable and collapses to 3 lines with
                    // the arrow shown, while a 2-line text stays fully expanded with no arrow.
                    isExpandable.value= it.lineCount > 3

                    expanded.value=it.lineCount <= 3
                }
            }
        )

        // The arrow is shown only for text measured at more than three lines.
        if(isExpandable.value){
            // The arrow is rotated a half turn while expanded and left unrotated while collapsed.
            Image(
                painter = painterResource(
                    id = R.drawable.ic_arrow_down
                ),
                contentDescription = null,
                modifier=Modifier.clip(CircleShape).rotate(
                    if(expanded.value) -180f else 0f
                ).clickable {
                    // Toggling changes maxLines, and animateContentSize on the column animates the
                    // height change.
                    expanded.value=!expanded.value
                }.padding(4.dp)
            )
        }
    }


}
