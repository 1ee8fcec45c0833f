/*
 * Suspend action that animates the pager to the page after the given step, so step 2 scrolls to
 * page 3.
 */
package app.exam.master

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScheduleNextStep(
    private val state: PagerState,
    private val step: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        state.animateScrollToPage(step + 1)
    }
}
