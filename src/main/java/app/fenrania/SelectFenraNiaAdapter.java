/*
 * Shows FenraNia items in a list whose updates are diffed with FenraNiaDiffCallback. Each new
 * holder gets its own ItemSelectFenraNiaUI, sized by picSize and wired to callback, so selection
 * events go straight from the item view to the caller. Binding hands each item to that UI through
 * setStory.
 */
package app.fenrania;

import androidx.annotation.NonNull;

import app.ui.base.AnimatedDiffListAdapter;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiViewHolder;

import android.content.Context;

import com.norletor.mahak.model.LayoutSize;
import com.norletor.mahak.model.FenraNia;
import com.norletor.mahak.view.other.fenrania.ItemSelectFenraNiaUI;

/**
 * There is one item type. Every holder wraps an ItemSelectFenraNiaUI built with the shared
 * picture size and callback.
 */
public final class SelectFenraNiaAdapter
        extends AnimatedDiffListAdapter<FenraNia> {
    @NonNull
    private final LayoutSize picSize;

    /**
     * Passed to every item UI the adapter builds; the adapter itself never calls it.
     */
    @NonNull
    private final FenraNiaCallback callback;


    public SelectFenraNiaAdapter(@NonNull LayoutSize picSize, @NonNull FenraNiaCallback callback) {
        super(new FenraNiaDiffCallback());
        this.picSize = picSize;
        this.callback = callback;
    }

    @Override
    public long getItemId(@NonNull FenraNia item) {
        // Uses the same id that FenraNiaDiffCallback uses for identity, so stable ids and diffing
        // agree on which rows are the same item.
        return getStoryId(item);
    }

    public long getStoryId(@NonNull FenraNia item) {
        return item.getId();
    }

    @Override
    public void bindItem(@NonNull UiViewHolder holder,
                            @NonNull FenraNia item, int position) {
        // The cast holds because createItemViewHolder only builds AnimatedDiffViewHolder
        // instances.
        bindStory((AnimatedDiffViewHolder) holder, item, position);
    }

    public void bindStory(@NonNull AnimatedDiffViewHolder holder,
                             FenraNia story, int position) {
        BaseAnkoView baseAnkoView = holder.getUi();
        // If the holder's view is any other type, binding is skipped rather than throwing a
        // ClassCastException.
        ItemSelectFenraNiaUI ui = (baseAnkoView instanceof ItemSelectFenraNiaUI) ? (ItemSelectFenraNiaUI) baseAnkoView : null;
        if (ui != null) {
            ui.setStory(story);
        }
    }

    @NonNull
    @Override
    protected AnimatedDiffViewHolder createItemViewHolder(@NonNull Context context, int viewType) {
        return new AnimatedDiffListAdapter.AnimatedDiffViewHolder(new ItemSelectFenraNiaUI(context, picSize, callback));
    }
}
