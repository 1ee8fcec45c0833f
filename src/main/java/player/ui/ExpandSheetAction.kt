/*
 * Invoking suspends until the given bottom sheet state finishes animating to fully expanded.
 */
package player.ui

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class ExpandSheetAction(private val sheetState: SheetState) {
    suspend operator fun invoke(scope: CoroutineScope) = sheetState.expand()
}
