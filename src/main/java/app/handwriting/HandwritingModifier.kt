/*
 * Watches pointer gestures and calls a callback when a stylus or eraser moves past the touch slop
 * while still pressed. Each gesture waits for a first down and ignores other pointer types. It
 * then follows that pointer until the pointer is lifted, held past the long-press timeout,
 * cancelled, or moved far enough. On success the callback runs, and the pointer's remaining events
 * are consumed. Focus events keep `pressed` in step with focus, and that flag picks which pointer
 * pass is read and whether the extra call before the callback runs. Pointer events reach the
 * gesture code only through `delegate`, which the overrides at the end forward to.
 */
package app.handwriting

import androidx.compose.foundation.text.handwriting.a_2
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import focus.FocusEventNode
import focus.FocusRequesterNode
import focus.FocusState
import geometry.Offsets
import gestures.EachGesture
import gestures.GestureChecks
import gestures.TapGestures
import node.DelegatableNodes
import node.DelegatingNode
import node.PointerInputNode
import node.PointerInputNodeDefaults
import pointer.PointerChange
import pointer.PointerEvent
import pointer.PointerIds
import pointer.PointerInputNodes
import pointer.PointerKind
import pointer.PointerPass
import pointer.PointerScope
import pointer.SuspendingPointerInputNode

/**
 * Because callback is a var, a new lambda assigned later is used by the next gesture that
 * succeeds.
 */
open class HandwritingModifier(var callback: () -> Unit) :
    DelegatingNode(), PointerInputNode, FocusEventNode, FocusRequesterNode {

    /**
     * Holds the focus state from onFocusEvent, not whether a pointer is down.
     */
    private var pressed: Boolean = false

    override fun onDensityChange() {
        PointerInputNodeDefaults.onDensityChange(this)
    }

    override fun sharePointerInputWithSiblings(): Boolean {
        return PointerInputNodeDefaults.sharePointerInputWithSiblings(this)
    }

    override fun onViewConfigurationChange() {
        PointerInputNodeDefaults.onViewConfigurationChange(this)
    }

    override fun interceptOutOfBoundsChildEvents(): Boolean {
        return PointerInputNodeDefaults.interceptOutOfBoundsChildEvents(this)
    }

    override fun touchBoundsExpansion(): Long {
        return a_2.a().a(DelegatableNodes.requireDensity(this))
    }

    override fun onFocusEvent(state: FocusState) {
        pressed = state.isFocused()
    }

    /**
     * Created at construction. The cast lets onPointerEvent and onCancelPointerInput forward to
     * it.
     */
    private val delegate = addDelegate(
        PointerInputNodes.create(
            object : PointerInputEventHandler {
                override suspend fun PointerScope.invoke() {
                    EachGesture.awaitEachGesture(this) {
                        // The down is read on the Initial pass, so it is seen before child nodes
                        // handle it.
                        val down = TapGestures.awaitFirstDown(this, true, PointerPass.Initial)
                        // Only a stylus or an eraser can start handwriting
                        if (!PointerKind.matches(down.type(), PointerKind.Companion.stylus()) &&
                            !PointerKind.matches(down.type(), PointerKind.Companion.eraser())
                        ) {
                            return@awaitEachGesture
                        }

                        // Positions and sizes are packed as two 32-bit halves
                        val x = Float.fromBits((down.position() shr 32).toInt())
                        val y = Float.fromBits((down.position() and 0xFFFFFFFFL).toInt())
                        // Size packs width and height as integers. For a 300x120 size, a down at
                        // (310, 50) fails the x < 300 check, so bounds is false.
                        val bounds =
                            x >= 0f && x < (size() shr 32).toInt() &&
                            y >= 0f && y < (size() and 0xFFFFFFFFL).toInt()

                        // An unfocused node with a down outside its size reads the Main pass,
                        // which leaves child nodes the first turn. Otherwise Initial lets this
                        // node act before them.
                        val pass =
                            if (!pressed && !bounds) {
                                PointerPass.Main
                            } else {
                                PointerPass.Initial
                            }

                        var currentEvent = awaitPointerEvent(pass)
                        var up: PointerChange? = null
                        while (true) {
                            up = currentEvent.changes().firstOrNull {
                                !it.isConsumed() && PointerIds.same(it.id(), down.id()) && it.isPressed()
                            }
                            // With a 400 ms timeout, a change arriving 450 ms after the down
                            // cancels the gesture. A lift also cancels, because no pressed change
                            // is found.
                            if (up == null ||
                                up.uptimeMillis() - down.uptimeMillis() >= viewConfiguration.longPressTimeoutMillis() ||
                                GestureChecks.shouldCancel(currentEvent)
                            ) {
                                up = null
                                break
                            }
                            // Moving past the touch slop while still pressed starts handwriting
                            if (Offsets.distance(Offsets.minus(up.position(), down.position())) >
                                viewConfiguration.touchSlop()
                            ) {
                                break
                            }
                            currentEvent = awaitPointerEvent(pass)
                        }

                        if (up == null) {
                            return@awaitEachGesture
                        }

                        // Only runs when the node is not focused, and it comes before the
                        // callback.
                        if (!pressed) {
                            androidx.compose.ui.focus.n_2.a(this@HandwritingModifier)
                        }
                        callback()

                        // Consume the rest of this pointer's events while it stays pressed
                        up.consume()
                        // The loop stops once the pointer is no longer pressed, or once its change
                        // was already consumed elsewhere.
                        do {
                            val upEvent = awaitPointerEvent(PointerPass.Initial)
                            val consume = upEvent.changes().firstOrNull {
                                !it.isConsumed() && PointerIds.same(it.id(), down.id()) && it.isPressed()
                            }?.also { it.consume() }
                        } while (consume != null)
                    }
                }
            }
        )
    ) as SuspendingPointerInputNode

    override fun onCancelPointerInput() {
        delegate.onCancelPointerInput()
    }

    /**
     * All pointer input goes to the gesture coroutine held by delegate.
     */
    override fun onPointerEvent(event: PointerEvent, pass: PointerPass, size: Long) {
        delegate.onPointerEvent(event, pass, size)
    }
}
