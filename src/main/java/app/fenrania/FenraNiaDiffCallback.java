/*
 * Tells DiffUtil how to compare FenraNia items. Identity is decided by equal getId() values, and
 * content by the item's own isSameAs check. The two public helpers hold that logic so it can also
 * be called directly.
 */
package app.fenrania;

import androidx.annotation.NonNull;

import com.norletor.mahak.model.FenraNia;

import androidx.recyclerview.widget.DiffUtil;

public final class FenraNiaDiffCallback extends DiffUtil.ItemCallback<FenraNia> {
    @Override
    public boolean areItemsTheSame(@NonNull FenraNia oldItem, @NonNull FenraNia newItem) {
        // A true result here makes DiffUtil then ask areContentsTheSame to decide whether the row
        // needs rebinding.
        return hasSameId(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull FenraNia oldItem, @NonNull FenraNia newItem) {
        return isSameStory(oldItem, newItem);
    }

    public boolean isSameStory(@NonNull FenraNia oldItem, @NonNull FenraNia newItem) {
        return oldItem.isSameAs(newItem);
    }

    public boolean hasSameId(@NonNull FenraNia oldItem, @NonNull FenraNia newItem) {
        return oldItem.getId() == newItem.getId();
    }
}
