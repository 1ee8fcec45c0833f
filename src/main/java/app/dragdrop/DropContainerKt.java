/*
 * Composes a drop area from the shared DragState and three booleans kept in composer slots.
 * inBounds is written by a callback on the box modifier that tests the press and drag offsets.
 * dropped becomes true when inBounds holds and dragging has stopped. visible is dragging or
 * dropped, and it is passed to Z.d_2.e. The inner content builds a box node, calls onDrag with
 * inBounds and the dragging flag, and hands content the payload only while inBounds is true.
 */
package app.dragdrop;

import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.MutableState;
import B0.P0_2;
import B0.Updater;
import B0.b1_2;
import B0.i_2;
import B0.o1_2;

import J0.ComposableLambdaKt;

import V0.f_2;

import Z.e_2;

import P0.Alignment;

import androidx.compose.foundation.layout.d_2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.c_2;

import eg.n_2;
import eg.o_2;
import eg.p_2;

import fg.Intrinsics;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.MeasurePolicy;
import m1.u_2;

import o1.ComposeUiNode;

import Pf.Unit;

public abstract class DropContainerKt {
    public static final void DropContainer(final Modifier modifier, final n_2 onDrag, final p_2 content, Composer composer, final int changed) {
        int dirty;
        Intrinsics.i(modifier, "modifier");
        Intrinsics.i(onDrag, "onDrag");
        Intrinsics.i(content, "content");
        Composer restartComposer = composer.i(536607494);
        // Each parameter owns two bits of dirty: 4 or 2 for modifier, 32 or 16 for onDrag, 256 or
        // 128 for content. When changed leaves a pair clear, the pair is filled from
        // restartComposer.U or F; otherwise the caller's bits are kept.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.U(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= restartComposer.F(onDrag) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= restartComposer.F(content) ? 256 : 128;
        }
        // 147 masks bit 1 plus the lower bit of each pair. With changed = 0 and U and F all false,
        // dirty = 2|16|128 = 146, so when restartComposer.j() is also true the whole body is
        // skipped through L().
        if ((dirty & 147) == 146 && restartComposer.j()) {
            restartComposer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(536607494, dirty, -1, "com.norletor.mahak.core.ui.core.compose.dragdrop.DropContainer (DropContainer.kt:30)");
            }
            // Both offsets are read here and captured by the content lambda below, so a later
            // change to them reaches the callback only through recomposition.
            DragState dragState = (DragState) restartComposer.r(DragContainerKt.getDragStateLocal());
            final long pressOffset = dragState.getPressOffset();
            final long dragOffset = dragState.getDragOffset();
            restartComposer.V(-1223371086);
            // Each of the three V/D/P blocks creates its MutableState only while the slot still
            // holds the marker companion.a(). It then stores the state with u and reuses it on
            // later compositions, so the flags survive recomposition.
            Object inBoundsSlot = restartComposer.D();
            Composer.Companion companion = Composer.a;
            if (inBoundsSlot == companion.a()) {
                inBoundsSlot = o1_2.k(Boolean.FALSE, null, 2, null);
                restartComposer.u(inBoundsSlot);
            }
            final MutableState inBoundsState = (MutableState) inBoundsSlot;
            restartComposer.P();
            restartComposer.V(-1223369358);
            Object droppedSlot = restartComposer.D();
            if (droppedSlot == companion.a()) {
                droppedSlot = o1_2.k(Boolean.FALSE, null, 2, null);
                restartComposer.u(droppedSlot);
            }
            final MutableState droppedState = (MutableState) droppedSlot;
            restartComposer.P();
            restartComposer.V(-1223367630);
            Object visibleSlot = restartComposer.D();
            if (visibleSlot == companion.a()) {
                visibleSlot = o1_2.k(Boolean.FALSE, null, 2, null);
                restartComposer.u(visibleSlot);
            }
            final MutableState visibleState = (MutableState) visibleSlot;
            restartComposer.P();
            // A drag released inside the container's bounds counts as a drop.
            if (isInBounds(inBoundsState) && !dragState.isDragging()) {
                // This file only ever sets dropped to true, so after one release in bounds,
                // visible stays true even when no drag is active.
                setDropped(droppedState, true);
            }
            // Example: dragging false and dropped false give visible false. Starting a drag makes
            // it true, and a release while inBounds is true keeps it true through dropped.
            setVisible(visibleState, dragState.isDragging() || isDropped(droppedState));
            Z.d_2.e(isVisible(visibleState), null, androidx.compose.animation.g_2.m(null, 0.0f, 3, null).c(androidx.compose.animation.g_2.q(null, 0.0f, 0L, 7, null)), androidx.compose.animation.g_2.o(null, 0.0f, 3, null).c(androidx.compose.animation.g_2.s(null, 0.0f, 0L, 7, null)), null, ComposableLambdaKt.d(-28118562, true, new o_2() {
                @Override
                public Object t(Object scope, Object innerComposer, Object innerChanged) {
                    invoke((e_2) scope, (Composer) innerComposer, ((Number) innerChanged).intValue());
                    return Unit.a;
                }

                // Tracks whether the current drag position lies inside the laid-out bounds.
                private static final Unit invoke$lambda$1$lambda$0(long press, long drag, MutableState boundsState, m1.t_2 it) {
                    Intrinsics.i(it, "it");
                    // The offset tested is f_2.q of the press and drag offsets, checked with
                    // u_2.c(it).b. The boolean is written into the same inBounds state that the
                    // outer body reads.
                    DropContainerKt.writeInBounds(boundsState, u_2.c(it).b(f_2.q(press, drag)));
                    return Unit.a;
                }

                public final void invoke(e_2 AnimatedVisibility, Composer contentComposer, int contentChanged) {
                    Intrinsics.i(AnimatedVisibility, "$this$AnimatedVisibility");
                    if (ComposerKt.H()) {
                        ComposerKt.P(-28118562, contentChanged, -1, "com.norletor.mahak.core.ui.core.compose.dragdrop.DropContainer.<anonymous> (DropContainer.kt:48)");
                    }
                    Modifier boxModifier = modifier;
                    contentComposer.V(376175466);
                    // Using | rather than || makes both e calls run every time. The callback holds
                    // press and drag by value, so it is rebuilt and stored when either e call
                    // reports a change, or when the slot is still empty.
                    boolean offsetsChanged = contentComposer.e(pressOffset) | contentComposer.e(dragOffset);
                    final long press = pressOffset;
                    final long drag = dragOffset;
                    final MutableState positionState = inBoundsState;
                    Object positionedCallback = contentComposer.D();
                    if (offsetsChanged || positionedCallback == Composer.a.a()) {
                        positionedCallback = (Function1) given -> invoke$lambda$1$lambda$0(press, drag, positionState, (m1.t_2) given);
                        contentComposer.u(positionedCallback);
                    }
                    contentComposer.P();
                    Modifier onGloballyPositioned = c_2.a(boxModifier, (Function1) positionedCallback);
                    final DragState state = dragState;
                    final n_2 dragCallback = onDrag;
                    final p_2 boxContent = content;
                    final MutableState inBounds = inBoundsState;
                    MeasurePolicy measurePolicy = d_2.g(Alignment.a.n(), false);
                    int compositeKeyHash = i_2.a(contentComposer, 0);
                    CompositionLocalMap localMap = contentComposer.s();
                    Modifier materialized = androidx.compose.ui.c_2.e(contentComposer, onGloballyPositioned);
                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.x;
                    Function0 nodeFactory = nodeCompanion.a();
                    // If contentComposer.k() is null, i_2.c() is called first. The node is then
                    // created from nodeFactory when g() is true, and t() is called otherwise.
                    if (!Objects.nonNull(contentComposer.k())) {
                        i_2.c();
                    }
                    contentComposer.I();
                    if (contentComposer.g()) {
                        contentComposer.K(nodeFactory);
                    } else {
                        contentComposer.t();
                    }
                    Composer updater = Updater.a(contentComposer);
                    Updater.b(updater, measurePolicy, nodeCompanion.c());
                    Updater.b(updater, localMap, nodeCompanion.e());
                    n_2 setKeyHash = nodeCompanion.b();
                    // The key hash is written only when g() is true or the stored value differs
                    // from compositeKeyHash, so an unchanged hash is not applied again through
                    // setKeyHash.
                    if (updater.g() || !Intrinsics.d(updater.D(), Integer.valueOf(compositeKeyHash))) {
                        updater.u(Integer.valueOf(compositeKeyHash));
                        updater.c(Integer.valueOf(compositeKeyHash), setKeyHash);
                    }
                    Updater.b(updater, materialized, nodeCompanion.d());
                    androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
                    // Payload is null unless inBounds is true, so content sees the dragged item
                    // only while the drag is over this box. Until the callback first runs,
                    // inBounds is false.
                    Object payload = DropContainerKt.readInBounds(inBounds) ? state.getPayload() : null;
                    // onDrag is called on every run of this lambda, with inBounds first and
                    // dragging second, and not only when those values change.
                    dragCallback.invoke(Boolean.valueOf(DropContainerKt.readInBounds(inBounds)), Boolean.valueOf(state.isDragging()));
                    boxContent.j(boxScope, payload, contentComposer, 6);
                    contentComposer.w();
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }
            }, restartComposer, 54), restartComposer, 200064, 18);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // When l() returns a scope, it is given a lambda that calls DropContainer again with the
        // same three arguments. restartDropContainer ORs 1 into changed before passing it through
        // P0_2.a.
        b1_2 endScope = restartComposer.l();
        if (endScope != null) {
            endScope.a((given0, given1) -> restartDropContainer(modifier, onDrag, content, changed, (Composer) given0, (Integer) given1));
        }
    }

    private static final boolean isInBounds(MutableState state) {
        return ((Boolean) state.getValue()).booleanValue();
    }

    private static final void setInBounds(MutableState state, boolean value) {
        state.setValue(Boolean.valueOf(value));
    }

    /**
     * writeInBounds and readInBounds are public wrappers that let the anonymous content class
     * reach the private accessors.
     */
    public static final void writeInBounds(MutableState state, boolean value) {
        setInBounds(state, value);
    }

    private static final boolean isDropped(MutableState state) {
        return ((Boolean) state.getValue()).booleanValue();
    }

    private static final void setDropped(MutableState state, boolean value) {
        state.setValue(Boolean.valueOf(value));
    }

    private static final boolean isVisible(MutableState state) {
        return ((Boolean) state.getValue()).booleanValue();
    }

    private static final void setVisible(MutableState state, boolean value) {
        state.setValue(Boolean.valueOf(value));
    }

    public static final boolean readInBounds(MutableState state) {
        return isInBounds(state);
    }

    private static final Unit restartDropContainer(Modifier modifier, n_2 onDrag, p_2 content, int changed, Composer composer, int unusedFlags) {
        DropContainer(modifier, onDrag, content, composer, P0_2.a(changed | 1));
        return Unit.a;
    }
}
