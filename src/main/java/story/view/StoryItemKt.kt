/*
 * Renders a circular story avatar with a ring that shows whether the story is seen, an optional
 * label badge under it, and a tap animation. A tap sets the local visible flag, and that flag
 * drives a 350 ms fill of a yellow overlay. When the fill settles at 1, the click callback fires
 * and the flag is cleared 350 ms later. The first unseen story also gets a rotating gradient ring
 * and a shine band sweeping across its picture. Both effects come from animatedInfinitePercent, a
 * 0-to-1 linear loop that repeats forever.
 */
package story.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.extensions.launchInScope
import app.ui.shape.SemicircleShape
import coil3.compose.AsyncImage
import kotlinx.coroutines.delay
import story.model.Story

@Composable
fun StoryItem(
    modifier: Modifier,
    story: Story,
    onClick: (Story) -> Unit
) {
    // Only the tap sets this flag and only the delayed reset clears it, so it gates both the
    // overlay and the target of animatedRing.
    var visible by remember { mutableStateOf(false) }
    // This loop lasts 5000 ms with no delay and restarts at 0, so the ring turns once every 5
    // seconds.
    val percent = animatedInfinitePercent(5000, 0, RepeatMode.Restart)

    val scope = rememberCoroutineScope()

    // Seen stories draw at 66 dp instead of 70 dp, and the size change animates when seen flips.
    val size by animateDpAsState(if (story.seen) 66.dp else 70.dp)
    // Taps while visible is already true set the same value, so they do not restart the fill.
    val animatedRing: Float by animateFloatAsState(
        if (visible) 1f else 0f,
        finishedListener = { finishedValue ->
            if (finishedValue == 1f) {
                // This runs only when the animation settles at 1f, so onClick fires once per tap,
                // after the full 350 ms fill; settling back at 0f does nothing.
                onClick(story)
                scope.launchInScope {
                    // Keeps the filled overlay on screen for another 350 ms before the flag
                    // resets.
                    delay(350)
                    visible = false
                }
            }
        },
        animationSpec = tween(350)
    )

    val baseGradient = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFFFFF4E),
            0.16f to Color(0xFFFFFF4E),
            0.28f to MaterialTheme.colorScheme.primary
        )
    )
    // Unseen stories that are not first get a fixed two-colour gradient instead of the spinning
    // one.
    val ringModifier = if (story.isFirstUnSeen)
        // The angle is percent times 359 degrees, so at 2.5 s percent is 0.5 and the ring is
        // turned about 180 degrees, which spins the gradient around the circle.
        Modifier.rotate(percent.value * 359).background(baseGradient, shape = CircleShape)
    else Modifier.background(
        Brush.linearGradient(listOf(Color(0xFFB729A8), MaterialTheme.colorScheme.primary)),
        CircleShape
    )

    // The bottom padding comes before the caller's modifier and leaves room for the label, which
    // is pushed 4 dp down.
    Box(modifier = Modifier.padding(bottom = 4.dp).then(modifier)) {
        Box(
            Modifier.size(size).background(MaterialTheme.colorScheme.surface, shape = CircleShape)
                .clip(CircleShape).clickable { visible = true }
        ) {
            // OUTLINE
            if (story.seen)
                // Seen stories always get a flat gray ring and ignore ringModifier.
                Spacer(Modifier.size(size).background(Color(0xFFA8A8A8), shape = CircleShape))
            else Spacer(Modifier.size(size).then(ringModifier))
            if (visible) {
                // The overlay is clipped by SemicircleShape, using the current fill fraction from
                // animatedRing.
                Spacer(Modifier.size(size).clip(SemicircleShape(animatedRing)).background(Color(0xFFFFFF4E), CircleShape))
            }

            // INTERNAL PART
            Box(
                Modifier.size(size).padding(if (story.seen) 2.dp else 2.3.dp)
                    .background(MaterialTheme.colorScheme.surface, shape = CircleShape)
                    .padding(2.dp)
                    .background(Color(0xFFE0E0E0), shape = CircleShape)
                    .clip(CircleShape)
            ) {
                // The image sits inside 2 or 2.3 dp of padding plus another 2 dp, so the ring and
                // a surface-coloured gap stay visible around it.
                AsyncImage(
                    model = story.picture,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )

                // Moving shine across the picture
                if (story.isFirstUnSeen) {
                    // Each cycle waits 2000 ms, then sweeps for 1200 ms, then restarts at 0.
                    val shine = animatedInfinitePercent(1200, 2000, RepeatMode.Restart)
                    Spacer(
                        modifier = Modifier.size(width = size, height = 25.dp).align(Alignment.Center).rotate(25f)
                            .offset {
                                // The offset runs from -40 dp at 0 to 53 dp at 1, so at 0.5 it is
                                // 6.5 dp; the state is read inside the lambda, at layout time.
                                IntOffset(
                                    x = 0,
                                    y = ((shine.value * 93).dp - 40.dp).roundToPx()
                                )
                            }
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color.Transparent, Color.White.copy(alpha = 0.6f), Color.Transparent)
                                )
                            )
                    )
                }
            }
        }

        // The badge is drawn only when label is non-null, over the bottom centre of the avatar.
        story.label?.let {
            Box(
                Modifier.align(Alignment.BottomCenter).offset(y = 4.dp)
                    .background(MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(5.dp))
            ) {
                // The 1.5 dp padding leaves a surface-coloured border around the primary-coloured
                // pill.
                Box(Modifier.padding(1.5.dp).background(MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(3.5.dp))) {
                    Text(
                        it, modifier = Modifier.padding(horizontal = 7.dp).offset(y = -(1.dp)),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurface, fontSize = 10.sp
                    )
                }
            }
        }
    }

}

@Composable
private fun animatedInfinitePercent(
    duration: Int = 7000,
    offset: Int = 150,
    repeatMode: RepeatMode = RepeatMode.Reverse
): State<Float> {
    // Each call makes its own transition, so the ring loop and the shine loop run independently.
    val transition = rememberInfiniteTransition(label = "StoryItem_infiniteTransition")
    val percent = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = duration,
                delayMillis = offset,
                easing = LinearEasing
            ),
            repeatMode = repeatMode
        ),
        label = "StoryItem_animateFloat"
    )
    return percent
}
