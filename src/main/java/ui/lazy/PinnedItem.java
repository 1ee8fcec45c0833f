/*
 * A reference-counted pin for one lazy-layout item that also acts as the pinnable container its
 * content sees. The first pin adds the item to its owner list and pins the parent container; later
 * pins only raise the count, and the last release undoes both. updateHandle moves an active pin to
 * a new parent container. markDisposed drops all remaining pins before the item stops accepting
 * releases.
 */
package ui.lazy;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.ui.layout.PinnableContainer;

import kotlin.jvm.functions.Function1;

final class PinnedItem implements PinnableContainer, PinnableContainer.PinnableHandle, ReadOnlyList.KeyedItem {
    private boolean disposed;
    private final MutableState handleState;
    private int index;
    private final Object key;
    private final ReadOnlyList owner;
    private PinnableContainer.PinnableHandle pinnedHandle;
    private int pinCount;

    public PinnedItem(Object key, ReadOnlyList owner) {
        this.key = key;
        this.owner = owner;
        // Stays -1 until setIndex runs.
        this.index = -1;
        // Held as snapshot state, so getHandle reads are tracked like other Compose state.
        this.handleState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    }

    private final PinnableContainer getHandleState() {
        return (PinnableContainer) this.handleState.getValue();
    }

    private final void setHandleState(PinnableContainer pinnableContainer) {
        this.handleState.setValue(pinnableContainer);
    }

    @Override
    public PinnableContainer.PinnableHandle pin() {
        if (this.disposed) {
            g0.e_2.c("Pin should not be called on an already disposed item ");
        }
        // Only the change from 0 to 1 touches the owner list and the parent, so the item appears
        // in the owner list once however often it is pinned.
        if (this.pinCount == 0) {
            this.owner.addItem(this);
            PinnableContainer pinnableContainer = getHandle();
            // With no parent container there is nothing to pin upstream, and pinnedHandle stays
            // null.
            this.pinnedHandle = pinnableContainer == null ? null : pinnableContainer.pin();
        }
        this.pinCount++;
        return this;
    }

    public final PinnableContainer getHandle() {
        return getHandleState();
    }

    public final void markDisposed() {
        // Pins still held are released first, as release() does nothing once the item is disposed.
        while (this.pinCount > 0) {
            release();
        }
        this.disposed = true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public final void updateHandle(PinnableContainer pinnableContainer) {
        // Runs without recording reads in the current snapshot.
        Snapshot.Companion companion = Snapshot.Companion;
        Snapshot previousSnapshot = companion.getCurrentThreadSnapshot();
        Function1 readObserver;
        if (previousSnapshot != null) {
            readObserver = previousSnapshot.getReadObserver();
        } else {
            readObserver = null;
        }
        Snapshot currentSnapshot = companion.makeCurrentNonObservable(previousSnapshot);
        try {
            // A new parent while pinned takes over the upstream pin. For example, with count 2 and
            // a parent change from A to B, A's handle is released once and B is pinned once,
            // leaving the count at 2.
            if (pinnableContainer != getHandleState()) {
                setHandleState(pinnableContainer);
                if (this.pinCount > 0) {
                    PinnableContainer.PinnableHandle pinnableHandle = this.pinnedHandle;
                    if (pinnableHandle != null) {
                        pinnableHandle.release();
                    }
                    this.pinnedHandle = pinnableContainer == null ? null : pinnableContainer.pin();
                }
            }
        } finally {
            // Restores the previous snapshot and its read observer even if pinning throws.
            companion.restoreNonObservable(previousSnapshot, currentSnapshot, readObserver);
        }
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public void release() {
        // After markDisposed, releases from content that still holds the handle are ignored.
        if (this.disposed) {
            return;
        }
        if (!(this.pinCount > 0)) {
            g0.e_2.c("Release should only be called once");
        }
        // For example, after two pins the first release lowers the count to 1 and keeps
        // everything. The second reaches 0, removes the item from the owner list and releases the
        // parent pin.
        this.pinCount--;
        if (this.pinCount == 0) {
            this.owner.removeItem(this);
            PinnableContainer.PinnableHandle pinnableHandle = this.pinnedHandle;
            if (pinnableHandle != null) {
                pinnableHandle.release();
            }
            this.pinnedHandle = null;
        }
    }
}
