package ui.callbacks;

/**
 * Callbacks a page host sends for show, hide and close, and for selection of the page at a position.
 */
public interface PageEventListener {
    void close();

    void onHide();

    void onPageSelected(int position);

    void onShow();
}
