/*
 * Shows EpubChapter items as ItemChapterUI rows. UiListAdapter calls getStableId, createViewHolder
 * and bindItem, which cast their arguments and forward to the typed methods here. Every row shares
 * onItemClick, and the selection-mode flag reaches each row through setDarkMode when the row is
 * bound.
 */
package app.reader.adapters;

import android.content.Context;

import app.reader.EpubChapter;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import com.norletor.mahak.module.reader.epub.ui.view.ItemChapterUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ChapterListAdapter extends UiListAdapter {
    /**
     * Starts false, so rows bind with setDarkMode(false) until setSelectionMode(true) is called.
     */
    private boolean isSelectionMode;
    private final Function1 onItemClick;

    public ChapterListAdapter(List items, Function1 onItemClick) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.onItemClick = onItemClick;
    }

    @Override // app.ui.base.UiListAdapter
    public long getStableId(Object item) {
        return chapterStableId((EpubChapter) item);
    }

    @Override // app.ui.base.UiListAdapter
    public void bindItem(BaseAnkoView view, Object item, int position) {
        bindChapter((ItemChapterUI) view, (EpubChapter) item, position);
    }

    protected long chapterStableId(EpubChapter item) {
        // The id is Long.hashCode of the chapter id widened back to long, which folds the high and
        // low 32 bits together with XOR: id 5 gives 5 and id -1 gives 0, while a null item gives
        // -1.
        return item != null ? Long.valueOf(item.getId()).hashCode() : -1L;
    }

    @Override // app.ui.base.UiListAdapter
    public ItemChapterUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemChapterUI(context, this.onItemClick);
    }

    public void bindChapter(ItemChapterUI ui, EpubChapter item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.setChapter(item);
        ui.setDarkMode(this.isSelectionMode);
    }

    public final void setSelectionMode(boolean selectionMode) {
        // notifyDataSetChanged() runs only when the mode actually changes, so repeated calls with the same value do
        // nothing.
        if (this.isSelectionMode != selectionMode) {
            this.isSelectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }
}
