/*
 * Scroll callback with an extra hook for a touch-down event, plus the offset report.
 */
package app.recycler;

public interface ScrollCallbacksExtended {
   void onDownMotionEvent();

   void onScrollChanged(int pos);
}
