/*
 * Shows a bordered, pill-shaped row with a title and a live hours:minutes:seconds countdown to a
 * target time, then calls onFinished once the target is reached. A coroutine loop works out the
 * time left each second and writes it into three text states, which the AnimatedText slots
 * display. The loop stops after the single onFinished call.
 */
package app.ui.examresult

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.R
import app.lms.ui.AnimatedText
import app.ui.extensions.withMainContext
import app.ui.theme.BorderColor
import kotlin.math.abs
import kotlinx.coroutines.delay

@Composable
fun NextExamTimerUI(
    modifier: Modifier,
    target: Long,
    onFinished: () -> Unit,
) {

    // The effect below is keyed on this owner, so it restarts only when the owner changes; a new
    // target or onFinished passed in while the owner stays the same is not seen by the running
    // loop.
    val lifecycleOwner = LocalLifecycleOwner.current

    // The states start empty, so the first frame shows only the two colons until the loop writes
    // its first values.
    var hour by remember { mutableStateOf("") }
    var min by remember { mutableStateOf("") }
    var sec by remember { mutableStateOf("") }
    Row(
        Modifier
            .border(
                width = 1.dp,
                color = BorderColor,
                shape = CircleShape
            )
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(24.dp))
        Text(
            text = stringResource(R.string.next_exam_timer_title),
            style = MaterialTheme.typography.bodyMedium
        )
        // Weight 1 takes up all spare width, pushing the time to the trailing edge of the row.
        Spacer(
            modifier = Modifier.weight(1f)
        )
        // Forcing left-to-right keeps the digits in hours:minutes:seconds order even under a
        // right-to-left locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AnimatedText(
                    text = hour,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = ":",
                    style = MaterialTheme.typography.titleMedium
                )
                AnimatedText(
                    text = min,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = ":",
                    style = MaterialTheme.typography.titleMedium
                )
                AnimatedText(
                    text = sec,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        Spacer(Modifier.width(18.dp))
    }

    // target is given in seconds; count down to it once a second
    LaunchedEffect(lifecycleOwner) {
        // Scaling to milliseconds lets the target be compared directly with
        // System.currentTimeMillis.
        var ms = target * 1000
        var t = System.currentTimeMillis()
        while (true) {
            val rem = ms - t
            // If the target is already past on the first pass, onFinished fires before any digits
            // are shown.
            if (rem <= 0) {
                withMainContext {
                    onFinished()
                }
                break
            }
            val remainTime = abs(rem)
            val s = (remainTime / 1000) % 60
            val m = (remainTime / (1000 * 60)) % 60
            // Hours do not wrap, so a countdown of a day or more shows the total hours.
            // Example: rem 3,725,000 ms gives h=1, m=2, s=5, shown unpadded as "1:2:5".
            val h = remainTime / (1000 * 60 * 60)
            hour = h.toString()
            min = m.toString()
            sec = s.toString()
            // After each one-second wait the clock is read again rather than a second subtracted,
            // so a late wake-up still shows the true remaining time.
            delay(1000)
            t = System.currentTimeMillis()

        }
    }
}
