/*
 * ObservableNestedScrollViewBase calls this with the new vertical offset whenever that offset
 * changes.
 */
package app.recycler;

public interface ScrollCallbacks {
   void onScrollChanged(int pos);
}
