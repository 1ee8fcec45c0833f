/*
 * Tells a DiffUtil list diff when two Metadata entries are the same row and when that row must be
 * redrawn. Identity is the server id compared with ==, while content uses full equality, so an
 * entry whose server id is unchanged but whose fields differ stays in place and is rebound.
 */
package com.norletor.mahak.view.painting;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Metadata;

import kotlin.jvm.internal.Intrinsics;

public final class MetadataDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // The casts assume the list holds only Metadata; any other element type throws
        // ClassCastException here.
        return isSameMetadata((Metadata)oldItem, (Metadata)newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return hasSameServerId((Metadata)oldItem, (Metadata)newItem);
    }

    public boolean isSameMetadata(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean hasSameServerId(Metadata oldItem, Metadata newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getServerId() == newItem.getServerId();
    }
}
