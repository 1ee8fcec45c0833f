/*
 * Shows a horizontal, scrolling row of stories whose spacing is fitted to the row's measured
 * width, and whose items each animate in once. The row reports its width through
 * onGloballyPositioned. updateWidth turns that width into dp, and snapWidth with findStep picks a
 * whole-dp gap, which is stored in state and animated before it becomes the row's item spacing.
 * Each item keeps a saveable visibility flag that starts false and is set true by an effect, so
 * AnimatedVisibility sees the change and plays its entry.
 */
package story.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import story.model.Story

private fun updateWidth(
    v: MutableState<Float>,
    density: Density,
    coordinates: LayoutCoordinates,
) {
    // Size is in pixels; dividing by density gives dp, so the gap is worked out in dp units.
    v.value = snapWidth(coordinates.size.width / density.density)
}

private fun readFlag(
    v: MutableState<Boolean>,
): Boolean {
    return v.value
}

private fun setFlag(
    v: MutableState<Boolean>,
    value: Boolean,
) {
    v.value = value
}

@Composable
fun Stories(
    stories: List<Story>,
    onClickItem: (Story) -> Unit,
) {
    val density = LocalDensity.current
    val listState = rememberLazyListState()
    // Starts at 8, the same floor findStep uses, until the first layout pass reports a width.
    val width = remember { mutableStateOf(8f) }
    val dp = width.value.dp
    // A newly snapped value animates toward its target instead of making the gap jump.
    val space = animateDpAsState(
        targetValue = dp,
    )
    val modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { coordinates ->
            updateWidth(width, density, coordinates)
        }
    val contentPadding = PaddingValues(
        horizontal = 20.dp,
        vertical = 20.dp,
    )
    val verticalAlignment = Alignment.CenterVertically
    val horizontalArrangement = Arrangement.spacedBy(
        space.value,
    )
    val buildItems: LazyListScope.() -> Unit = {
        items(stories) { story ->
            Box {
                // Kept across recomposition and saved-state restoration, so a restored item stays
                // shown instead of replaying its entry.
                val visible = rememberSaveable {
                    mutableStateOf(false)
                }
                // Show each item once, right after it first enters composition
                if (!isVisible(visible)) {
                    // Runs after the item's first composition; the flip from false to true is what
                    // makes AnimatedVisibility play the enter transition rather than showing the
                    // item at once.
                    LaunchedEffect(Unit) {
                        setVisible(visible, true)
                    }
                }
                // tween takes duration then delay in ms: fade 250 after 200, slide 800 after 250,
                // scale from 30% over 700 after 250, so the whole entry ends about 1050 ms after
                // it starts.
                val enter = fadeIn(
                    tween(250, 200),
                ).plus(
                    slideInHorizontally(
                        tween(
                            800,
                            250,
                        ),
                    ) {
                        // The starting offset is minus the item's full width, so it slides in from
                        // the left.
                        0 - it
                    },
                ).plus(
                    scaleIn(
                        tween(
                            700,
                            250,
                        ),
                        initialScale = 0.3f,
                    ),
                )
                AnimatedVisibility(
                    visible = isVisible(visible),
                    modifier = Modifier.animateItem(),
                    enter = enter,
                    exit = fadeOut(),
                ) {
                    StoryItem(Modifier, story, onClickItem)
                }
            }
        }
    }
    LazyRow(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
        content = buildItems,
    )
}

private fun snapWidth(
    originalWidth: Float,
): Float {
    // A 400 dp row gives value 380 and eachExceedlength (380/70 truncated to 5) minus 1 = 4, and
    // findStep lands on 17 dp; rows from 90 to under 160 dp give eachExceedlength 0 and keep 8.
    return findStep(
        value = originalWidth - 20,
        minWidth = 8f,
        eachExceedlength = ((originalWidth - 20) / 70).toInt() - 1,
    )
}

// Raises the spacing one unit at a time until the leftover fraction of a
// 70-unit slot is above zero and at most one half, or returns minWidth when
// eachExceedlength is zero and the spacing cannot change the sum.
private fun findStep(
    value: Float,
    minWidth: Float,
    eachExceedlength: Int,
): Float {
    // Each step of minWidth lowers sum by eachExceedlength: with 380 and 4, a spacing of 16 leaves
    // 316/70 = 4.514, whose fraction is above one half, while 17 leaves 312/70 = 4.457, which is
    // accepted.
    val sum = value - (eachExceedlength * minWidth)
    val eachExceedLengthNew = sum / 70f
    val percentage = eachExceedLengthNew - floor(eachExceedLengthNew)
    return if (eachExceedlength != 0 && (percentage == 0f || percentage > 0.5f))
        findStep(value, minWidth + 1f, eachExceedlength) else
        minWidth
}

/**
 * Reading value here inside composition subscribes the calling composable to later changes of the
 * flag.
 */
fun isVisible(v: MutableState<Boolean>): Boolean {
    return readFlag(v)
}

fun setVisible(v: MutableState<Boolean>, value: Boolean) {
    setFlag(v, value)
}
