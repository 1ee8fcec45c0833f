/*
 * Listener for scroll position, changes of direction, and reaching the top or the bottom.
 */
package app.recycler;

public interface ScrollListener {
   void onBottomReached();

   void onScrollDirectionChanged(int position, ScrollDirection direction);

   void onScrolled(int position);

   void onTopReached();
}
