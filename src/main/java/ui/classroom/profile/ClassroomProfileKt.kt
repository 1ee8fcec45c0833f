/*
 * Builds a vertically scrolling profile screen in Compose: a square avatar, the user's name, a
 * card holding a three-column stats grid, a two-column grid of options and an evaluation box. The
 * account flow from the view model is collected into a State that starts as null, so every value
 * read from it falls back to null or an empty string until the first account arrives. Decorations
 * are Android drawables painted directly onto the native canvas by small helpers, which set bounds
 * from the current DrawScope size before each draw. applyToolbarColors stands apart and turns a
 * ScrollState offset into two toolbar colors.
 */
package ui.classroom.profile

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.home.ClassroomProfileViewModel
import coil3.compose.AsyncImage
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.UserData
import drawables.WrappedBitmapDrawable
import logging.Logger

/**
 * The scroll state is a parameter so a caller can share it with applyToolbarColors and fade its
 * toolbar by the same offset that scrolls this outer Column.
 */
@Composable
fun profileClassroomUi(
    viewModel: ClassroomProfileViewModel = viewModel(),
    scrollState: ScrollState = rememberScrollState()
) {

    val context = LocalContext.current
    // With initial = null the first composition has no user, so the avatar model is null and the
    // name is empty until the flow emits.
    val userData = viewModel.getAccountFlow().collectAsState(initial = null)

    // The cast throws ClassCastException if this resource is not a BitmapDrawable; the drawable is
    // fetched and filtered again on every recomposition.
    val background = ContextCompat.getDrawable(context, R.drawable.profile_background) as BitmapDrawable

    // SRC_ATOP with white paints white over every non-transparent pixel and keeps the bitmap's own
    // alpha, so only the image's shape shows, as a white silhouette.
    background.colorFilter = PorterDuffColorFilter(
        Color.White.toArgb(),
        PorterDuff.Mode.SRC_ATOP
    )
    val backgroundDrawable = WrappedBitmapDrawable(background, -5120)

    // drawBehind comes after verticalScroll, so the background is drawn inside the scrolled
    // content, moves with it and is sized to the full content height rather than the viewport.
    val modifier1 = Modifier
        .fillMaxSize()
        .verticalScroll(scrollState)
        .drawBehind {
            drawBitmapBehind(backgroundDrawable, this)
        }

    // May be null; drawDrawableWithContent then draws only the avatar.
    val imageDrawable2Overlay = ContextCompat.getDrawable(context, R.drawable.avatar_frame)

    // Returning the whole delta marks every drag on the avatar as consumed, so none is left over
    // for the outer verticalScroll; each delta is also logged.
    fun onDragHandler(delta: Float): Float {
        Logger.d("scroll data: $delta")
        return delta
    }

    val insets = userData.value?.avatar
    // fillMaxWidth with aspectRatio 1 makes the avatar square, for example 360 px wide gives 360
    // px high.
    val modifier2 = Modifier
        .fillMaxWidth()
        .aspectRatio(1.0F)
        .scrollable(
            state = rememberScrollableState(consumeScrollDelta = ::onDragHandler),
            orientation = Orientation.Vertical
        )
        .drawWithContent {
            drawDrawableWithContent(imageDrawable2Overlay, this)
        }

    Column(modifier = modifier1) {
        AsyncImage(
            model = insets,
            contentDescription = null,
            modifier = modifier2
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp, vertical = 16.dp),
        ) {

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = userData.value?.fullName ?: "",
                style = MaterialTheme.typography.labelLarge
            )

            Spacer(modifier = Modifier.height(20.dp))

            // This one Drawable instance backs the stats card and both later sections, which is
            // why every helper resets its bounds before drawing.
            val imageDrawable3Overlay = ContextCompat.getDrawable(context, R.drawable.card_background)

            // drawBehind is placed before padding, so the card image covers the full area
            // including the 20 dp padding.
            Column(
                modifier = Modifier
                    .drawBehind {
                        drawDrawableBehind(imageDrawable3Overlay, this)
                    }
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val imageDrawable4Overlay = ContextCompat.getDrawable(context, R.drawable.title_underline)

                // The format string gets a literal 0 as its first argument and the unit string as
                // its second.
                Text(
                    text = stringResource(
                        R.string.stats_title_format,
                        0,
                        stringResource(R.string.stats_title_unit)
                    ),
                    modifier = Modifier
                        .wrapContentSize()
                        .drawBehind {
                            drawDrawableOffset(imageDrawable4Overlay, this)
                        },
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 16.sp)
                )

                Spacer(modifier = Modifier.height(14.dp))

                // A lazy grid inside a vertically scrolling parent needs a bounded height, so
                // heightIn caps it at 400 dp; with scrolling disabled, rows past that cap are
                // clipped.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.heightIn(max = 400.dp),
                    userScrollEnabled = false
                ) {
                    // The State itself is passed, not its value, so each item reads the current
                    // user data when it composes.
                    buildStatsGrid(userData, this)
                }
            }

            // Both sections below share this modifier; each gets its own draw pass, with bounds
            // taken from that section's size.
            val sectionModifier = Modifier
                .drawBehind {
                    drawDrawableBackground(imageDrawable3Overlay, this)
                }
                .padding(16.dp)

            Spacer(modifier = Modifier.height(34.dp))

            renderExtraItems(sectionModifier)

            Spacer(modifier = Modifier.height(44.dp))

            renderEvaluation(sectionModifier)
        }
    }
}

/**
 * Stretches the drawable over the whole draw area; float sizes are truncated, so 199.7 px becomes
 * 199. A null drawable draws nothing.
 */
private fun drawDrawableBehind(
    drawable: Drawable?,
    drawScope: DrawScope,
) {
    drawable?.let {
        it.setBounds(
            0,
            0,
            drawScope.size.width.toInt(),
            drawScope.size.height.toInt()
        )

        it.draw(drawScope.drawContext.canvas.nativeCanvas)

    }

}


/**
 * Draws the same way as drawDrawableBehind, with bounds covering the full area.
 */
private fun drawDrawableBackground(
    drawable: Drawable?,
    drawScope: DrawScope,
) {
    drawable?.let {
        it.setBounds(
            0,
            0,
            drawScope.size.width.toInt(),
            drawScope.size.height.toInt()
        )

        it.draw(drawScope.drawContext.canvas.nativeCanvas)

    }

}


/**
 * At density 2 with content 300 by 40 px, bounds become left 32, top 48, right 282 and bottom 66,
 * an 18 px strip inset 16 dp from the left and 9 dp from the right.
 */
private fun drawDrawableOffset(
    drawable: Drawable?,
    drawScope: DrawScope,
) {
    drawable?.let {
        with(drawScope) {
            // Drawn as a strip just below the bottom edge of the content
            it.setBounds(
                16.dp.roundToPx(),
                size.height.toInt() + 4.dp.roundToPx(),
                size.width.toInt() - 9.dp.roundToPx(),
                size.height.toInt() + 13.dp.roundToPx()
            )

            it.draw(drawContext.canvas.nativeCanvas)
        }
    }

}

/**
 * The parameter is non-null, so unlike the other helpers it draws without a null check.
 */
private fun drawBitmapBehind(
    bitmap: WrappedBitmapDrawable,
    drawScope: DrawScope,
) {
    bitmap.setBounds(
        0,
        0,
        drawScope.size.width.toInt(),
        drawScope.size.height.toInt()
    )

    bitmap.draw(drawScope.drawContext.canvas.nativeCanvas)

}


/**
 * The frame extends past the content by 10 dp on the left and top, 14 dp on the right and 12 dp at
 * the bottom; at density 2 on a 400 px square that gives bounds -20, -20, 428, 424.
 */
private fun drawDrawableWithContent(drawable: Drawable?, drawScope: ContentDrawScope) {
    // Draw the content first so the drawable is drawn over it

    drawScope.drawContent()


    drawable?.let {
        with(drawScope) {
            it.setBounds(
                -(10.dp.roundToPx()),
                -(10.dp.roundToPx()),
                size.width.toInt() + 14.dp.roundToPx(),
                size.height.toInt() + 12.dp.roundToPx()
            )

            it.draw(drawContext.canvas.nativeCanvas)
        }
    }
}

/**
 * The LazyColumn declares no items, so only the given modifier's background and padding show.
 */
@Composable
private fun renderEvaluation(
    modifier: Modifier,
    viewModel: ClassroomProfileViewModel = viewModel(),
) {

    Box(modifier = modifier)
    {
        LazyColumn(modifier = Modifier.heightIn(max = 350.dp)) {
        }

    }
}

/**
 * Reading scrollState.value during composition makes this recompose on every scroll change and
 * rewrite both colors.
 */
@Composable
fun applyToolbarColors(
    scrollValue: Dp,
    scrollState: ScrollState,
    color1: MutableState<Color>,
    color2: MutableState<Color>
) {

    fun setBackgroundTransparent() {
        color2.value = Color.Transparent
        color1.value = Color.Transparent
    }

    val backgroundColor = MaterialTheme.colorScheme.primary
    val dimmedColor = Color(0x30000000)
    // The threshold is converted from dp to pixels with the current density, so it matches the
    // pixel offset in scrollState.value.
    val maxScroll = with(LocalDensity.current) { scrollValue.roundToPx() }

    val scrollOffset = scrollState.value
    Logger.d("scrollY:$scrollOffset")

    if (scrollOffset <= 0)
        setBackgroundTransparent()
    else {

        // If maxScroll is 0, any positive offset skips this branch, so the division never runs
        // with a zero divisor. With maxScroll 200 and offset 50, alpha is 0.25.
        if (scrollOffset < maxScroll) {
            color2.value = Color.Transparent
            // Fade the toolbar in while scrolling up to the threshold
            color1.value = backgroundColor.copy(alpha = scrollOffset.toFloat() / maxScroll)
        } else {
            // At or past the threshold the toolbar is fully opaque and color2 switches to the
            // dimmed color.
            color1.value = backgroundColor
            color2.value = dimmedColor
        }

    }
}

/**
 * Each option becomes a clickable row that hands the current Context to its onClick.
 */
@Composable
private fun renderExtraItems(modifier: Modifier) {

    val context = LocalContext.current

    Box(modifier = modifier) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.heightIn(max = 200.dp),
            userScrollEnabled = false
        ) {

            items(ExtraOptions.items, itemContent = { item ->
                Row(
                    modifier = Modifier
                        .padding(14.dp)
                        .clickable { item.onClick(context) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(item.iconRes),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(item.iconColor!!)
                    )
                    Spacer(modifier = Modifier.width(9.dp))
                    Text(
                        text = stringResource(item.titleRes),
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 16.sp)
                    )
                }
            })

        }
    }
}

/**
 * Items are created by index so the index can choose which value each cell shows.
 */
private fun buildStatsGrid(statsData: State<UserData?>, lazyGridScope: LazyGridScope) {
    val attributesLocal = StatOptions.items

    lazyGridScope.items(
        count = attributesLocal.size,
        itemContent = { index ->
            val item = attributesLocal[index]
            Column(
                modifier = Modifier.padding(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                Image(
                    painter = painterResource(item.iconRes),
                    contentDescription = ""
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Only the read and campaign counters come from the user data
                val count = when (index) {
                    0, 1, 3 -> "0"
                    // A missing user or count gives an empty string, not 0; any index of 5 or more
                    // also shows an empty string.
                    2 -> statsData.value?.readCount?.toString() ?: ""
                    4 -> statsData.value?.campaignCount?.toString() ?: ""
                    else -> ""
                }
                Text(
                    text = count,
                    style = MaterialTheme.typography.labelMedium
                )
                Text(
                    text = stringResource(item.titleRes),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    )
}
