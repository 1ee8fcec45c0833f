/*
 * RecyclerView adapter over a list passed in at construction. Each row is an ItemHolder that wraps
 * a BaseAnkoView from createViewHolder, and subclasses fill it in bindItem and give stable ids
 * through getStableId. Like the paging adapter, it can play an entrance animation that only moves
 * forward through positions, and it cancels that animation when a row is recycled.
 */
package app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class UiListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Set while attached and reset to null on detach.
     */
    private RecyclerView recyclerView;

    /**
     * The list reference passed to the constructor is stored as is, so the item count follows
     * changes to the caller's list.
     */
    private final List<T> items;
    /**
     * Starts at -1 and only grows, so position 0 is animated once and earlier positions never
     * re-animate.
     */
    private int lastAnimatedPosition = -1;

    /**
     * The item comes from getItem and is null when the position is outside the list.
     */
    public abstract void bindItem(BaseAnkoView ui, T item, int position);

    public abstract BaseAnkoView createViewHolder(Context context, int viewType);

    /**
     * Called by getItemId; it can receive null for an index outside the list.
     */
    protected abstract long getStableId(T item);

    public UiListAdapter(List<T> items) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    /**
     * Returning 0 disables the animation; a nonzero animation resource enables it.
     */
    protected int getAnimationResId() {
        return 0;
    }

    // Animates only items beyond the furthest position animated so far
    private final void animateItem(View view, int position) {
        // For example, after binding positions 0 to 4, scrolling back to 2 does not animate, and
        // position 5 does.
        if (getAnimationResId() != 0 && position > this.lastAnimatedPosition) {
            Animation animation = view.getAnimation();
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(view.getContext(), getAnimationResId());
            }
            view.startAnimation(animation);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Returns null instead of throwing when the index is out of range; for example, a 3-item list
     * gives null for index 5.
     */
    public final T getItem(int index) {
        return CollectionsKt.getOrNull(this.items, index);
    }

    public void bindViewHolder(ItemHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        bindItem(viewHolder.getUi(), getItem(position), position);
        View view = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        animateItem(view, position);
    }

    /**
     * Each holder gets a fresh BaseAnkoView, whose created view becomes the itemView.
     */
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return new ItemHolder(createViewHolder(context, viewType));
    }

    public void recycleViewHolder(ItemHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Cancels any animation still attached to the view before it goes back to the pool.
        Animation animation = holder.itemView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * RecyclerView uses this value when stable ids are enabled.
     */
    public long getItemId(int index) {
        return getStableId(getItem(index));
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The cast holds because onCreateViewHolder only creates ItemHolder instances.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemHolder) holder, position);
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Forwards to recycleViewHolder with the same cast as binding.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((ItemHolder) holder);
    }

    /**
     * Keeps the BaseAnkoView so bindItem can reach the UI that built the itemView.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        private BaseAnkoView ui;

        public ItemHolder(BaseAnkoView ui) {
            super(ui.createView());
            Intrinsics.checkNotNullParameter(ui, "ui");
            this.ui = ui;
        }

        public final BaseAnkoView getUi() {
            return this.ui;
        }
    }
}
