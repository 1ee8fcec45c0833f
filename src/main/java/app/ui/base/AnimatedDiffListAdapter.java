package app.ui.base;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds only a concrete holder type. Binding, ids and animation come from AnimatedDiffAdapter.
 */
public abstract class AnimatedDiffListAdapter<T> extends AnimatedDiffAdapter<T> {

    public AnimatedDiffListAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
        Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
    }

    /** Binds through the AnimatedDiffViewHolder form, which subclasses override (or this one). */
    @Override
    public void bindItem(UiViewHolder holder, T item, int position) {
        bindItem((AnimatedDiffViewHolder) holder, item, position);
    }

    /** The item is null while its page is still loading. */
    public void bindItem(AnimatedDiffViewHolder holder, T item, int position) {
    }

    /**
     * Plain UiViewHolder subclass that subclasses can construct directly in createItemViewHolder.
     */
    public static final class AnimatedDiffViewHolder extends UiViewHolder {

        public AnimatedDiffViewHolder(BaseAnkoView ui) {
            super(ui);
            Intrinsics.checkNotNullParameter(ui, "ui");
        }
    }
}
