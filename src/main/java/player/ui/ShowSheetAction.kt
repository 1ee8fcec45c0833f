/*
 * Invoking suspends until the bottom sheet state finishes animating to shown.
 */
package player.ui

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowSheetAction(private val sheetState: SheetState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.show()
    }
}
