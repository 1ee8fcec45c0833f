package app.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports its vertical scroll offset, and the start of each touch, to one
 * scroll callback.
 */
public class ListItem extends RecyclerView implements scroll.Scrollable {
   private ScrollCallbacks callbacks;
   private ScrollCallbacksExtended extendedCallbacks;

   public ListItem(Context context) {
      this(context, null);
   }

   public ListItem(Context context, AttributeSet attrs) {
      super(context, attrs);
      addOnScrollListener(new OnScrollListener() {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy != 0) {
               reportScroll(getCurrentScrollY());
            }
         }

         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != SCROLL_STATE_IDLE) {
               return;
            }
            if (extendedCallbacks instanceof scroll.ScrollViewCallbacks) {
               ((scroll.ScrollViewCallbacks) extendedCallbacks).onScrollStopped();
            }
            if (callbacks instanceof recycler.ScrollCallbacks) {
               ((recycler.ScrollCallbacks) callbacks).onScrollFinished();
            }
         }
      });
   }

   /** The distance scrolled from the top of the list, in pixels. */
   @Override
   public int getCurrentScrollY() {
      return computeVerticalScrollOffset();
   }

   public void setScrollViewCallbacks(ScrollCallbacks callbacks) {
      this.callbacks = callbacks;
   }

   public void setScrollViewCallbacks(ScrollCallbacksExtended callbacks) {
      this.extendedCallbacks = callbacks;
   }

   public ScrollCallbacksExtended getScrollViewCallbacks() {
      return extendedCallbacks;
   }

   /** The adapter position of the first visible item; NO_POSITION when none is laid out. */
   public int getCurrentPostion() {
      LayoutManager manager = getLayoutManager();
      return manager instanceof androidx.recyclerview.widget.LinearLayoutManager
            ? ((androidx.recyclerview.widget.LinearLayoutManager) manager).findFirstVisibleItemPosition() : NO_POSITION;
   }

   /** Brings the item at [position] back into view; NO_POSITION leaves the list where it is. */
   public void applyScroll(int position) {
      if (position != NO_POSITION) {
         scrollToPosition(position);
      }
   }

   private void reportScroll(int scrollY) {
      if (callbacks != null) {
         callbacks.onScrollChanged(scrollY);
      }
      if (extendedCallbacks != null) {
         extendedCallbacks.onScrollChanged(scrollY);
      }
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN && extendedCallbacks != null) {
         extendedCallbacks.onDownMotionEvent();
      }
      return super.onInterceptTouchEvent(event);
   }
}
