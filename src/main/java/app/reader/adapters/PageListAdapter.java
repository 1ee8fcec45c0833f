/*
 * Binds EpubPage items to ItemEpubPageUI rows, each created with the shared ReaderCallback. Search
 * highlights come from a map looked up by each row's adapter position, and both setters redraw
 * every row through notifyDataSetChanged.
 */
package app.reader.adapters;

import android.content.Context;

import app.reader.EpubPage;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import com.norletor.mahak.module.reader.epub.ui.view.ItemEpubPageUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class PageListAdapter extends UiListAdapter {
    /**
     * Maps Integer positions to Lists of highlights. It stays null until setSearchResults is
     * called, so rows first bind with null highlights.
     */
    private Map searchResultsByPage;
    private final ReaderCallback callback;
    private boolean showPageNumbers;

    public PageListAdapter(List items, ReaderCallback callback) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.showPageNumbers = true;
    }

    @Override // app.ui.base.UiListAdapter
    public long getStableId(Object item) {
        return pageStableId((EpubPage) item);
    }

    @Override // app.ui.base.UiListAdapter
    public void bindItem(BaseAnkoView view, Object item, int position) {
        bindPage((ItemEpubPageUI) view, (EpubPage) item, position);
    }

    protected long pageStableId(EpubPage item) {
        // Uses Long.hashCode of the page id widened to long, as ChapterListAdapter does: id 5
        // gives 5, and a null item gives -1.
        return item != null ? Long.valueOf(item.getId()).hashCode() : -1L;
    }

    @Override // app.ui.base.UiListAdapter
    public ItemEpubPageUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemEpubPageUI(context, this.callback);
    }

    public void bindPage(ItemEpubPageUI ui, EpubPage item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.setPage(item);
        Map map = this.searchResultsByPage;
        // The lookup key is the position, not the page id: an entry under key 3 reaches whatever
        // page is bound at position 3. A null map or a missing key passes null.
        ui.setSearchHighlights(map != null ? (List) map.get(Integer.valueOf(position)) : null);
    }

    /**
     * notifyDataSetChanged() runs on every call, even when the same map is passed again.
     */
    public final void setSearchResults(Map searchResults) {
        this.searchResultsByPage = searchResults;
        notifyDataSetChanged();
    }

    public final void setShowPageNumbers(boolean showPageNumbers) {
        this.showPageNumbers = showPageNumbers;
        notifyDataSetChanged();
    }
}
