/*
 * Turns a flow of floats into a shared progress value, measured against a reference float held in
 * the FloatRef.
 */
package player.ui

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class ProgressCollector(
    private val lastProgress: Ref.FloatRef,
    private val sheetState: SheetState,
    private val progress: MutableFloatState,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // Remember the first value seen while partially expanded as the reference point
        if (lastProgress.element == 0f && sheetState.currentValue == SheetValue.PartiallyExpanded) {
            lastProgress.element = value
        }

        // Zero means no reference yet; skipping that case also avoids dividing by zero.
        if (lastProgress.element != 0f) {
            // A reference of 600 and a value of 300 give 0.5; a value equal to the reference gives
            // 0.
            progress.floatValue = 1F - (value / lastProgress.element)
        }
    }
}
