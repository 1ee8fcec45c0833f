/*
 * Suspend action that animates the pager to exactly the given index, unlike the step-plus-one
 * variant.
 */
package app.exam.master

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScheduleStep(
    private val state: PagerState,
    private val index: Int,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        state.animateScrollToPage(index)
    }
}
