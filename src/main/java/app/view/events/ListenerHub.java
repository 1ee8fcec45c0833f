/*
 * Central holder for a view's callbacks: at most one drawer, error handler and select, scroll,
 * touch, progress and index listener, each in its own field. Setters replace the previous value,
 * and each notify or dispatch method forwards its arguments to the matching listener, or does
 * nothing when that slot is null.
 */
package app.view.events;

import android.view.MotionEvent;

import drawing.Drawer;
import model.Event;

public class ListenerHub {

    private Drawer drawer;
    private ErrorHandler errorHandler;
    private SelectListener selectListener;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private ProgressListener progressListener;
    private IndexListener indexListener;


    /**
     * Short-circuits to false when no touch listener is set; otherwise the listener's own return
     * value is passed back unchanged.
     */
    public boolean dispatchTouch(MotionEvent event) {
        return touchListener != null && touchListener.onTouch(event);
    }

    public void notifyScroll(int x, int y) {
        if (scrollListener != null)
            scrollListener.onScroll(x, y);
    }

    public void notifyProgress(int id, float percent) {
        if (progressListener != null)
            progressListener.onProgress(id, percent);
    }

    public void notifyIndex(int index) {
        if (indexListener != null)
            indexListener.onIndex(index);
    }


    public void notifySelected(int id) {
        if (selectListener != null)
            selectListener.onSelect(id);
    }


    /**
     * Events reach only the Drawer set through setDrawer; without one they are dropped.
     */
    public void dispatchEvent(Event event) {
        if (drawer != null)
            drawer.handle(event);
    }

    public void setSizeListener(SizeListener listener) {

    }

    public Painter getHeaderPainter() {
        return null;
    }

    public void setHeaderPainter(Painter painter) {

    }

    public Painter getFooterPainter() {
        return null;
    }

    public void setFooterPainter(Painter footerListener) {

    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Stores the handler for retrieval through getErrorHandler; passing null clears it.
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void onTouch(MotionEvent event) {

    }

    public boolean onFailure(int cause, Throwable failure) {
        return false;
    }

    /**
     * Replaces any earlier listener; null turns select notifications off.
     */
    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }


    public void setItemListener(ItemListener listener) {

    }


    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }


    /**
     * Like the other setters, a second call replaces the first listener rather than adding to it.
     */
    public void setIndexListener(IndexListener listener) {
        this.indexListener = listener;

    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }


    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

}
