/*
 * Paging adapter base that binds items through subclass hooks and can play an entrance animation
 * as rows first appear. Subclasses build holders through createItemViewHolder, fill them in
 * bindItem and give each item an id for indexOfItemId. The onBindViewHolder and onViewRecycled
 * overrides only forward to bindItemViewHolder and recycleHolder. The animation state is one
 * counter shared across all rows.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public abstract class AnimatedDiffAdapter<T> extends PagingDataAdapter<T, UiViewHolder> {
    /**
     * Starts at -1 and only grows, so position 0 is animated once and scrolling back never
     * re-animates.
     */
    private int lastAnimatedPosition = -1;

    /**
     * The item comes from PagingDataAdapter.getItem and can be null for a placeholder.
     */
    public abstract void bindItem(UiViewHolder holder, T item, int position);

    protected abstract UiViewHolder createItemViewHolder(Context context, int viewType);

    /**
     * Only indexOfItemId uses this id, to match items against an id.
     */
    public abstract long getItemId(T item);

    public AnimatedDiffAdapter(DiffUtil.ItemCallback diffCallback) {
        // The diff runs on the main thread too: a diff on a worker that a newer PagingData cancels
        // leaves the new count unannounced to the RecyclerView.
        super(diffCallback, Dispatchers.getMain(), Dispatchers.getMain());
        Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
    }

    /**
     * Returning 0 turns the entrance animation off; subclasses return an animation resource to
     * turn it on.
     */
    protected int getAnimationResId() {
        return 0;
    }

    // Animates only items beyond the furthest position animated so far
    private final void animateItem(View view, int position) {
        // For example, binding positions 0, 1 and 2 animates each one, but rebinding 1 afterwards
        // does nothing because 1 is not greater than 2.
        if (getAnimationResId() != 0 && position > this.lastAnimatedPosition) {
            Animation animation = view.getAnimation();
            if (animation == null) {
                // An animation already attached to the view is reused; a new one is loaded only
                // when none is attached.
                animation = AnimationUtils.loadAnimation(view.getContext(), getAnimationResId());
            }
            view.startAnimation(animation);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Linear scan over the current snapshot's items that returns the first index whose id matches,
     * or -1. For example, ids [7, 9, 4] and itemId 9 give 1.
     */
    public final int indexOfItemId(long itemId) {
        Iterator<T> iterator = snapshot().getItems().iterator();
        int position = 0;
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            T item = iterator.next();
            int nextPosition = position + 1;
            // Only true after the counter wraps past Integer.MAX_VALUE, in which case this throws
            // instead of returning a negative index.
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (getItemId(item) == itemId) {
                index = position;
                break;
            }
            position = nextPosition;
        }
        return index;
    }

    /**
     * True only when the adapter reports zero items.
     */
    public final boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void bindItemViewHolder(UiViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // getItem is called with the bound position, so the item handed to bindItem may be null,
        // as noted on bindItem.
        bindItem(holder, getItem(position), position);
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        animateItem(view, position);
    }

    public UiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return createItemViewHolder(context, viewType);
    }

    public void recycleHolder(UiViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Animation animation = holder.itemView.getAnimation();
        if (animation != null) {
            // Cancels an animation still attached to the recycled view, so the view does not carry
            // a running animation into its next binding.
            animation.cancel();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Forwards to bindItemViewHolder so that subclasses can override binding there.
     */
    public void onBindViewHolder(UiViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void onViewRecycled(UiViewHolder holder) {
        recycleHolder(holder);
    }
}
