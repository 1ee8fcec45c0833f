package ui.callbacks;

/**
 * Callbacks a page host sends for show, hide and close, and for selection of page i.
 */
public interface PageEventListener {
    void close();

    void onHide();

    void onPageSelected(int i);

    void onShow();
}
