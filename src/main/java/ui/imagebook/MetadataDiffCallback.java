package ui.imagebook;

import androidx.recyclerview.widget.h_2;

import com.norletor.mahak.model.Metadata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for Metadata lists. Each override delegates to one of the named checks below.
 */
public final class MetadataDiffCallback extends h_2.f_2<Metadata> {

    @Override
    public boolean a(Metadata oldItem, Metadata newItem) {
        return isSameContent(oldItem, newItem);
    }

    @Override
    public boolean b(Metadata oldItem, Metadata newItem) {
        return hasSameServerId(oldItem, newItem);
    }

    public boolean isSameContent(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    /**
     * Two entries count as the same item when their server ids are equal, whatever their other
     * fields.
     */
    public boolean hasSameServerId(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getServerId() == newItem.getServerId();
    }
}
