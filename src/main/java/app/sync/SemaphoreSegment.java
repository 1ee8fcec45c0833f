/*
 * Semaphore storage segment holding a fixed-size atomic array of cells, sized by
 * ApiBase.getSegmentSize, whose slots are marked cancelled through s.
 */
package app.sync;

import Gh.A_2;

import Uf.i_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends A_2 {
    private final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(ApiBase.getSegmentSize());

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
    }

    @Override
    public int r() {
        return ApiBase.getSegmentSize();
    }

    @Override
    public void s(int i, Throwable th, i_2 coroutineContext) {
        // Cancellation writes the shared cancelled marker into slot i before calling t on this
        // segment.
        this.cells.set(i, ApiBase.getCancelledMarker());
        t();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + ']';
    }

    public final AtomicReferenceArray<Object> getCells() {
        return this.cells;
    }
}
