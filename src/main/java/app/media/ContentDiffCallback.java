/*
 * Tells DiffUtil how to compare Content items: two items are the same item when their ids match
 * with ==, and have the same contents when Intrinsics.areEqual, which is a null-safe equals,
 * holds. The Object overrides cast both arguments to Content, so any item of another type throws
 * ClassCastException.
 */
package app.media;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Content;

import kotlin.jvm.internal.Intrinsics;

public final class ContentDiffCallback extends DiffUtil.ItemCallback {

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return areContentsTheSame((Content) oldItem, (Content) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return areItemsTheSame((Content) oldItem, (Content) newItem);
    }

    public boolean areItemsTheSame(Content oldItem, Content newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");

        return oldItem.getId() == (newItem.getId());
    }

    public boolean areContentsTheSame(Content oldItem, Content newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");

        // The result depends on Content.equals, so every field that equals compares counts as a
        // content change.
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
