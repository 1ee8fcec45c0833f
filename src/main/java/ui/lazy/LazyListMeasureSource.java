/*
 * Supplies the item count, scroll offset, constraints, spacing and visible count, plus suspendable
 * prefetching of an item.
 */
package ui.lazy;

import kotlin.coroutines.Continuation;

public interface LazyListMeasureSource {
    int getItemCount();

    float getScrollOffset();

    v1.b_2 getConstraints();

    Object prefetchItem(int index, Continuation continuation);

    int getVisibleCount();

    float getSpacing();
}
