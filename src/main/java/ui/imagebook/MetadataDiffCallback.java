/*
 * Tells RecyclerView's list diffing that metadata entries are the same item when their server ids
 * match, and unchanged when they are equal.
 */
package ui.imagebook;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Metadata;

import kotlin.jvm.internal.Intrinsics;

public final class MetadataDiffCallback extends DiffUtil.ItemCallback<Metadata> {

    @Override
    public boolean areContentsTheSame(Metadata oldItem, Metadata newItem) {
        return isSameContent(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Metadata oldItem, Metadata newItem) {
        return hasSameServerId(oldItem, newItem);
    }

    public boolean isSameContent(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean hasSameServerId(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Server ids are compared with ==; a match sends the pair on to isSameContent, and the row
        // is redrawn unless equals holds.
        return oldItem.getServerId() == newItem.getServerId();
    }
}
