package app.media;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.exoplayer.ForwardingExoPlayer;
import app.ui.base.AnimatedDiffAdapter;
import app.ui.base.UiViewHolder;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Every holder is cast to PlayerHolder, so any view type with a different holder fails with
 * ClassCastException.
 */
public abstract class PlayerAdapter<T> extends AnimatedDiffAdapter<T> {

    /**
     * Base adapter that pauses or releases each holder's player during the view lifecycle.
     *
     * @param diffCallback DiffUtil.ItemCallback used for item diffing.
     */
    public PlayerAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }

    @Override
    public void onViewDetachedFromWindow(UiViewHolder holder) {
        pauseHolder((PlayerHolder) holder);
    }

    @Override
    public void onViewRecycled(UiViewHolder holder) {
        releaseHolder((PlayerHolder) holder);
    }

    /**
     * Pauses the holder's player.
     */
    @Override
    public void recycleHolder(UiViewHolder holder) {
        pauseHolder((PlayerHolder) holder);
    }

    /**
     * Pauses the holder's player, ignoring any failure, then recycles the holder.
     */
    public void pauseHolder(PlayerHolder holder) {
        // A failing pause is caught and dropped, so the holder is still recycled below, with or
        // without a player.
        try {
            Result.Companion companion = Result.Companion;
            ForwardingExoPlayer fwd = holder.getPlayer();
            if (fwd != null) {
                fwd.pause();
            }
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(throwable);
        }

        super.recycleHolder(holder);
    }

    /**
     * Releases the holder's player before passing the holder on.
     */
    public void releaseHolder(PlayerHolder holder) {
        // If releasePlayer throws, super.D is not reached, unlike the pause path.
        holder.releasePlayer();

        super.onViewRecycled(holder);
    }
}
