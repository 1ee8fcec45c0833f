package ui.lazy;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class LazyItemOrderKt {
    private static final Comparator INDEX_ORDER = (Comparator<ResultKt>) (first, second) -> compareIndices(first, second);

    private static final int compareIndices(ResultKt first, ResultKt second) {
        return Intrinsics.compare(first.getIndex(), second.getIndex());
    }

    /**
     * Returns the pinned items plus the active items whose index lies between startIndex and
     * lastIndexInclusive, sorted by index. Empty when there are no active items.
     */
    public static final List itemsInRange(int startIndex, int lastIndexInclusive, List activeItems, List pinnedItems) {
        if (activeItems.isEmpty()) {
            return CollectionsKt.emptyList();
        }
        List result = CollectionsKt.toMutableList(pinnedItems);
        int size = activeItems.size();
        for (int i = 0; i < size; i++) {
            ResultKt item = (ResultKt) activeItems.get(i);
            int index = item.getIndex();
            if (startIndex <= index && index <= lastIndexInclusive) {
                result.add(item);
            }
        }
        CollectionsKt.sortWith(result, INDEX_ORDER);
        return result;
    }
}
