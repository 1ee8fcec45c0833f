package app.layout

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

import app.size.Size
import app.size.SizeProvider
import app.utils.ZeroConstraints
import app.utils.toSize

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** A layout modifier that reports the constraints it is measured with as a size. */
class PendingSizeLayout : SizeProvider, LayoutModifier {
    private var size: Constraints = ZeroConstraints
    private var waiter: Continuation<Unit>? = null

    /** Suspends until non-zero constraints have been measured, then returns them as a size. */
    override suspend fun awaitSize(): Size {
        if (size.isZero) {
            // Only one caller waits at a time; an earlier waiter is released once this one resumes.
            val finalWaiter = waiter
            // Replaces any earlier waiter; that one is resumed only after this caller wakes, so
            // waiters are released one after another.
            suspendCoroutine<Unit> { continuation ->
                waiter = continuation
            }
            finalWaiter?.resume(Unit)
        }
        // Read after resuming, so it returns the constraints that woke this caller.
        return size.toSize()
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Stored before the child is measured, so waiters resume with this pass's constraints.
        setSize(constraints)
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

    fun setSize(size: Constraints) {
        this.size = size
        // Zero constraints never release a waiter; it keeps waiting for a real size.
        if (!size.isZero) {
            waiter?.resume(Unit)
            waiter = null
        }
    }
}
