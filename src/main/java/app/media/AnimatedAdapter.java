package app.media;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list the caller owns (and refills in place before notifying): binds each
 * position through bindItem on a PlayerHolder and plays the entry animation of
 * getAnimationResId on positions beyond the furthest one animated so far.
 */
public abstract class AnimatedAdapter extends RecyclerView.Adapter<PlayerHolder> {
    private final List items;
    private int lastAnimatedPosition = -1;

    public AnimatedAdapter(List items) {
        this.items = items;
    }

    public abstract void bindItem(PlayerHolder holder, Object item, int position);

    protected int getAnimationResId() {
        return 0;
    }

    /** The stable id of an item (used when the adapter has stable ids). */
    public long getStableId(Object item) {
        return RecyclerView.NO_ID;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return getStableId(getItem(position));
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, int position) {
        bindItem(holder, getItem(position), position);
        View view = holder.itemView;
        if (getAnimationResId() != 0 && position > lastAnimatedPosition) {
            Animation animation = view.getAnimation();
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(view.getContext(), getAnimationResId());
            }
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onViewRecycled(PlayerHolder holder) {
        Animation animation = holder.itemView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        super.onViewRecycled(holder);
    }
}
