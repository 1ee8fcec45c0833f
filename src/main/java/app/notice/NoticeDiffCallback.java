/*
 * DiffUtil item callback for Notice rows. The two overridden methods cast their arguments to
 * Notice and delegate to public helpers, whose Intrinsics checks throw on a null argument.
 */
package app.notice;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.Notice;

import kotlin.jvm.internal.Intrinsics;

/**
 * Identity is the server id alone. Content equality is Intrinsics.areEqual over the whole Notice, so any field
 * change rebinds the row.
 */
public final class NoticeDiffCallback extends DiffUtil.ItemCallback {

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // The cast throws ClassCastException if the list holds anything other than Notice.
        return contentsEqual((Notice) oldItem, (Notice) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return hasSameServerId((Notice) oldItem, (Notice) newItem);
    }

    public boolean contentsEqual(Notice oldItem, Notice newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // areEqual falls back to Notice.equals, so the comparison covers only the fields that
        // Notice's equals checks.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean hasSameServerId(Notice oldItem, Notice newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Two notices with the same server id count as the same row even if every other field
        // differs; areContentsTheSame then decides whether the row is redrawn.
        return oldItem.getServerId() == newItem.getServerId();
    }
}
