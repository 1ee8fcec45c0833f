package ui.imagebook;

import androidx.recyclerview.widget.h_2;

import com.norletor.mahak.model.Metadata;

import fg.t_2;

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
        t_2.i(oldItem, "oldItem");
        t_2.i(newItem, "newItem");
        return t_2.d(oldItem, newItem);
    }

    /**
     * Two entries count as the same item when their server ids are equal, whatever their other
     * fields.
     */
    public boolean hasSameServerId(Metadata oldItem, Metadata newItem) {
        t_2.i(oldItem, "oldItem");
        t_2.i(newItem, "newItem");
        return oldItem.getServerId() == newItem.getServerId();
    }
}
