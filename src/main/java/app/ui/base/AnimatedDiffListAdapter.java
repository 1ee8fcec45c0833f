package app.ui.base;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds only a concrete holder type. Binding, ids and animation come from AnimatedDiffAdapter.
 */
public abstract class AnimatedDiffListAdapter extends AnimatedDiffAdapter {

    public AnimatedDiffListAdapter(DiffUtil.ItemCallback<Object> diffCallback) {
        Intrinsics.checkNotNullParameter(diffCallback, "diffCallback");
        super(diffCallback);
    }

    /**
     * Plain UiViewHolder subclass that subclasses can construct directly in createItemViewHolder.
     */
    public static final class AnimatedDiffViewHolder extends UiViewHolder {

        public AnimatedDiffViewHolder(BaseAnkoView ui) {
            Intrinsics.checkNotNullParameter(ui, "ui");
            super(ui);
        }
    }
}
