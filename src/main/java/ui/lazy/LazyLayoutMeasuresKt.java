/*
 * Builds a list of items marked non-scrollable from previously measured ones. reuseItems asks the
 * reuser which indices to show. It takes each item from the reusable list when present, or from
 * itemProvider otherwise. It then has the reuser compute the item's main-axis offset, marks the
 * item non-scrollable and positions it. getItemSize and getMainAxisSize read an item's main-axis
 * extent from its offset.
 */
package ui.lazy;

import androidx.collection.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public abstract class LazyLayoutMeasuresKt {
    public static final int getItemSize(ResultKt item) {
        return getMainAxisSize(item);
    }

    public static final List reuseItems(ItemReuser reuser, List reusableItems, IntList intervals, int mainAxisOffset, int mainAxisSpacing, int crossAxisOffset, int crossAxisSpacing, Function1 itemProvider) {
        // Returns an empty list when there is no reuser, nothing to reuse, or no intervals.
        if (reuser != null && !reusableItems.isEmpty() && intervals._size != 0) {
            IntList indices = reuser.getIndices(((ResultKt) CollectionsKt.first(reusableItems)).getIndex(), ((ResultKt) CollectionsKt.last(reusableItems)).getIndex(), intervals);
            List result = new ArrayList();
            // These are collected before any removal below, so place sees every reusable item
            // whose index falls in the intervals.
            ArrayList matchingItems = new ArrayList(reusableItems.size());
            int size = reusableItems.size();
            for (int i = 0; i < size; i++) {
                Object item = reusableItems.get(i);
                if (intervals.contains(((ResultKt) item).getIndex())) {
                    matchingItems.add(item);
                }
            }
            int[] content = indices.content;
            int count = indices._size;
            for (int i = 0; i < count; i++) {
                int itemIndex = content[i];
                // Position of the item with this index among the reusable items, -1 if absent.
                Iterator iterator = reusableItems.iterator();
                int position = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        position = -1;
                        break;
                    }
                    if (((ResultKt) iterator.next()).getIndex() == itemIndex) {
                        break;
                    }
                    position++;
                }
                ResultKt item;
                if (position == -1) {
                    item = (ResultKt) itemProvider.invoke(itemIndex);
                } else {
                    // Removing changes the caller's list, so reusableItems must be mutable. A
                    // repeated index in indices is then served by itemProvider.
                    item = (ResultKt) reusableItems.remove(position);
                }
                // A newly provided item passes Integer.MIN_VALUE instead of a measured main-axis
                // size.
                int offset = reuser.place(matchingItems, itemIndex, item.getSize(), position == -1 ? Integer.MIN_VALUE : getMainAxisSize(item), mainAxisOffset, mainAxisSpacing, crossAxisOffset, crossAxisSpacing);
                item.setNonScrollable(true);
                item.position(offset, 0, crossAxisOffset, crossAxisSpacing);
                // Results follow the order of the indices returned by the reuser.
                result.add(item);
            }
            return result;
        }
        return CollectionsKt.emptyList();
    }

    private static final int getMainAxisSize(ResultKt item) {
        long offset = item.getOffset(0);
        // Which accessor of the offset is read depends on the orientation.
        if (item.isVertical()) {
            return K1.p_2.j(offset);
        }
        return K1.p_2.i(offset);
    }
}
