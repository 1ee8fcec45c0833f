/*
 * Invoking suspends until the bottom sheet finishes hiding; it leaves the player alone.
 */
package player.ui

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class PauseAction(private val sheetState: SheetState) {

    suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
