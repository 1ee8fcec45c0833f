/*
 * Measure scope that adds the item count, span count, item measuring and placement.
 */
package ui.lazy;

public interface LazyMeasureScope extends d0.I_2 {
    int getItemCount();

    void placeItems(int width, int height);

    int measureItem(int index, int constraints);

    int getSpanCount();
}
