/*
 * Receives element selection, click, move and selection-mode events, each event reporting its
 * element plus a count or target index where needed.
 */
package app.element.callback;

import com.norletor.mahak.model.ElementItem;

public interface ElementActionListener {
    void onElementSelected(ElementItem element, int count);
    void onElementClicked(ElementItem element);
    void onElementMoved(ElementItem element, int targetIndex);
    void onSelectionModeChanged(boolean enabled);
}
