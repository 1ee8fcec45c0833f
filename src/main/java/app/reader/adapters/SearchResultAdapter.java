/*
 * Shows EpubSearch results as ItemEpubSearchUI rows, each built with the shared onItemClick.
 * UiListAdapter reaches the typed methods through getStableId, createViewHolder and bindItem. The
 * stable id is built from page and position rather than an id field, and the highlighted flag
 * reaches each row's setDarkMode on bind.
 */
package app.reader.adapters;

import android.content.Context;

import app.reader.EpubSearch;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import com.norletor.mahak.module.reader.epub.ui.view.ItemEpubSearchUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SearchResultAdapter extends UiListAdapter {
    /**
     * Starts false and changes only through setHighlighted.
     */
    private boolean highlighted;
    private final Function1 onItemClick;

    public SearchResultAdapter(List items, Function1 onItemClick) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.onItemClick = onItemClick;
    }

    @Override // app.ui.base.UiListAdapter
    public long getStableId(Object item) {
        return searchStableId((EpubSearch) item);
    }

    @Override // app.ui.base.UiListAdapter
    public void bindItem(BaseAnkoView view, Object item, int position) {
        // The casts throw ClassCastException if the view did not come from createViewHolder or the
        // item is not an EpubSearch.
        bindSearchResult((ItemEpubSearchUI) view, (EpubSearch) item, position);
    }

    protected long searchStableId(EpubSearch item) {
        // The key is page then position joined with ':': page 4 and position 17 give
        // "4:17", and that String hash becomes the id. Null gives -1.
        return item != null ? ("" + item.getPage() + ':' + item.getPosition()).hashCode() : -1L;
    }

    @Override // app.ui.base.UiListAdapter
    public ItemEpubSearchUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemEpubSearchUI(context, this.onItemClick);
    }

    public void bindSearchResult(ItemEpubSearchUI ui, EpubSearch item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        // The item is passed on without a null check, while ui is checked above.
        ui.setSearch(item);
        ui.setDarkMode(this.highlighted);
    }

    public final void setHighlighted(boolean highlighted) {
        // notifyDataSetChanged() runs only when the flag changes.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            notifyDataSetChanged();
        }
    }
}
