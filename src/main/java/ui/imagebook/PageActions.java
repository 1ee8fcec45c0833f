/*
 * Callbacks a page view uses to select, remove and refresh pages, and to ask whether editing is
 * allowed.
 */
package ui.imagebook;

public interface PageActions {

    void onPageSelected(int index);

    void onPageRemoved(int index);

    boolean isEditable();

    void onRefresh();
}
