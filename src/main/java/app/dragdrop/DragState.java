/*
 * Holds the state of one drag in five MutableState values: press offset, current drag offset, a
 * dragging flag, a drop target and an opaque payload. Each getter reads and each setter writes its
 * own MutableState, so every caller holding the same instance sees the same values;
 * DropContainerKt gets it from DragContainerKt.getDragStateLocal().
 */
package app.dragdrop;

import B0.MutableState;
import B0.o1_2;

import V0.f_2;

import eg.n_2;

public final class DragState {
    private final MutableState pressOffset$delegate;

    private final MutableState dragOffset$delegate;

    private final MutableState dragging$delegate = o1_2.k(Boolean.FALSE, null, 2, null);

    private final MutableState dropTarget$delegate;

    private final MutableState payload$delegate;

    public DragState() {
        f_2.a_2 offsetCompanion = f_2.b;
        // Both offsets start at f_2.b.c(). They are boxed into f_2 by f_2.d on write and unboxed
        // to a raw long by t() on read, so getters and setters take plain longs.
        this.pressOffset$delegate = o1_2.k(f_2.d(offsetCompanion.c()), null, 2, null);
        this.dragOffset$delegate = o1_2.k(f_2.d(offsetCompanion.c()), null, 2, null);
        // Drop target and payload stay null until set, so getDropTarget and getPayload may return
        // null.
        this.dropTarget$delegate = o1_2.k(null, null, 2, null);
        this.payload$delegate = o1_2.k(null, null, 2, null);
    }

    public final Object getPayload() {
        return this.payload$delegate.getValue();
    }

    public final long getDragOffset() {
        return ((f_2) this.dragOffset$delegate.getValue()).t();
    }

    public final long getPressOffset() {
        return ((f_2) this.pressOffset$delegate.getValue()).t();
    }

    public final n_2 getDropTarget() {
        return (n_2) this.dropTarget$delegate.getValue();
    }

    public final boolean isDragging() {
        return ((Boolean) this.dragging$delegate.getValue()).booleanValue();
    }

    public final void setPayload(Object payload) {
        this.payload$delegate.setValue(payload);
    }

    public final void setDragOffset(long offset) {
        this.dragOffset$delegate.setValue(f_2.d(offset));
    }

    public final void setPressOffset(long offset) {
        this.pressOffset$delegate.setValue(f_2.d(offset));
    }

    public final void setDropTarget(n_2 dropTarget) {
        this.dropTarget$delegate.setValue(dropTarget);
    }

    public final void setDragging(boolean dragging) {
        this.dragging$delegate.setValue(Boolean.valueOf(dragging));
    }
}
