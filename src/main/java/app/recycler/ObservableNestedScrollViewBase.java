/*
 * NestedScrollView that tracks its vertical offset, tells a ScrollCallbacks listener when that
 * offset changes, and keeps its offsets across saving and restoring state. onScrollChanged stores
 * the new offset in scrollY, calls the listener if it differs from prevScrollY, and then copies it
 * into prevScrollY. The saved state is a Bundle that wraps the parent's own state.
 */
package app.recycler;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.widget.NestedScrollView;

public abstract class ObservableNestedScrollViewBase extends NestedScrollView {
   private ScrollCallbacks callbacks;
   /**
    * The latest vertical offset, which setCurrentScrollY and configureHeader can also set
    * directly.
    */
   private int scrollY;
   /**
    * The offset seen at the previous onScrollChanged, used to tell whether the offset moved.
    */
   private int prevScrollY;

   public ObservableNestedScrollViewBase(Context context) {
      super(context);
   }

   public int getCurrentScrollY() {
      return this.scrollY;
   }

   @Override
   public void onRestoreInstanceState(Parcelable state) {
      // A Bundle is unwrapped so that the parent receives the state it saved. Any other state goes
      // to the parent unchanged. The keys must match onSaveInstanceState.
      if (state instanceof Bundle) {
         Parcelable parcelable = ((Bundle) state).getParcelable("superState");
         this.prevScrollY = ((Bundle) state).getInt("prevScrollY");
         this.scrollY = ((Bundle) state).getInt("scrollY");
         state = parcelable;
      }
      super.onRestoreInstanceState(state);
   }

   @Override
   public Parcelable onSaveInstanceState() {
      Parcelable parcelable = super.onSaveInstanceState();
      Bundle bundle = new Bundle();
      bundle.putParcelable("superState", parcelable);
      bundle.putInt("prevScrollY", this.prevScrollY);
      bundle.putInt("scrollY", this.scrollY);
      return bundle;
   }

   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
      this.scrollY = t;
      ScrollCallbacks callbacks = this.callbacks;
      if (callbacks != null) {
         // For example, a prevScrollY of 100 and a t of 140 call back with 140. An equal t calls
         // nothing.
         if (this.prevScrollY < t)
            callbacks.onScrollChanged(t);
         if (t < this.prevScrollY)
            callbacks.onScrollChanged(t);
      }
      this.prevScrollY = this.scrollY;
   }

   /**
    * This sets only the field: it neither scrolls the view nor notifies the listener.
    */
   public void setCurrentScrollY(int scrollY) {
      this.scrollY = scrollY;
   }

   /**
    * Sets up this view over a headerHeight header of which collapsedHeight stays in view, starting
    * at scrollY. The view reports offsets only (setScrollViewCallbacks), so the header sizes are
    * left to the callback that reads them.
    */
   public void configureHeader(int headerHeight, int collapsedHeight, int scrollY) {
      this.scrollY = scrollY;
      scrollTo(0, scrollY);
   }

   public void setScrollViewCallbacks(ScrollCallbacks callbacks) {
      this.callbacks = callbacks;
   }
}
