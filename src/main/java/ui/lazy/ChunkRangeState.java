/*
 * Exposes, as Compose snapshot state, an index range around the current index. RangeFactory
 * computes the range from the index, the chunk size and the prefetch count. updateIndex recomputes
 * it only when the index differs from the last one, and readers of getValue are notified through
 * the MutableState.
 */
package ui.lazy;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * State holding the index range around the current index: the chunk containing the index,
 * widened by the prefetch count on both sides. Recomputed only when the index changes.
 */
public final class ChunkRangeState implements State {
    private static final RangeFactory RANGE_FACTORY = new RangeFactory(null);
    private final int chunkSize;
    private final int prefetchCount;
    private final MutableState rangeState;
    /**
     * This is a plain field, not state; it is used only to skip recomputation for a repeated
     * index.
     */
    private int currentIndex;

    public ChunkRangeState(int currentIndex, int chunkSize, int prefetchCount) {
        this.chunkSize = chunkSize;
        this.prefetchCount = prefetchCount;
        // Structural equality means that writing an equal range does not notify readers. With
        // chunk 10 and prefetch 3, moving from index 21 to 25 yields 17 until 33 again.
        this.rangeState = SnapshotStateKt.mutableStateOf(RangeFactory.create(RANGE_FACTORY, currentIndex, chunkSize, prefetchCount), SnapshotStateKt.structuralEqualityPolicy());
        this.currentIndex = currentIndex;
    }

    private void setRange(IntRange range) {
        this.rangeState.setValue(range);
    }

    @Override
    public IntRange getValue() {
        return (IntRange) this.rangeState.getValue();
    }

    public final void updateIndex(int index) {
        if (index != this.currentIndex) {
            this.currentIndex = index;
            setRange(RangeFactory.create(RANGE_FACTORY, index, this.chunkSize, this.prefetchCount));
        }
    }

    private static final class RangeFactory {
        public RangeFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final IntRange create(RangeFactory rangeFactory, int index, int chunkSize, int prefetchCount) {
            return rangeFactory.computeRange(index, chunkSize, prefetchCount);
        }

        private final IntRange computeRange(int index, int chunkSize, int prefetchCount) {
            // Integer division truncates toward zero. Index 23 with chunk 10 gives chunkStart 20
            // and the range max(17, 0) until 33, that is 17..32. Index 2 gives 0 until 13. A
            // chunkSize of 0 throws ArithmeticException.
            int chunkStart = index / chunkSize * chunkSize;
            return RangesKt.until(Math.max(chunkStart - prefetchCount, 0), chunkStart + chunkSize + prefetchCount);
        }

        private RangeFactory() {
        }
    }
}
