package ui.imagebook;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;
import android.view.View;

import com.norletor.mahak.model.ImageBook;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPageLandUI;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPageLearnUI;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPagePortraitUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Adapter for image book pages. Every item uses the single layout chosen by the constructor's
 * viewType.
 */
public final class ImageBookPageAdapter
    extends UiListAdapter<ImageBook.Page> {

    private final int viewType;

    private String query;

    private boolean showHints;

    private boolean showMeaning;

    private final PageActions callback;

    private final android.view.View.OnTouchListener touchListener;

    private List<ImageBook.Page> items;

    public ImageBookPageAdapter(int viewType, List<ImageBook.Page> items, PageActions callback, View.OnTouchListener touchListener) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(touchListener, "touchListener");
        this.viewType = viewType;
        this.callback = callback;
        this.touchListener = touchListener;
    }

    @Override
    public long getStableId(ImageBook.Page item) {
        return stableIdOf(item);
    }

    @Override
    public BaseAnkoView createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Switches on the field, not the parameter: 0 is land, 1 portrait, 2 learn. Any other
        // value throws when the first holder is created.
        switch (this.viewType) {
            case 0: return new ItemImageBookPageLandUI(context, callback, touchListener);
            case 1: return new ItemImageBookPagePortraitUI(context, callback, touchListener);
            case 2: return new ItemImageBookPageLearnUI(context, callback, touchListener);
            default: throw new IllegalArgumentException("illegal image book view type");
        }
    }

    @Override
    public void bindItem(BaseAnkoView ui, ImageBook.Page item, int position) {
        bindPage(ui, item, position);
    }

    protected long stableIdOf(ImageBook.Page page) {
        // The stable id is the page index, so pages sharing an index share an id. A null page gets
        // -1.
        return page != null ? (long) page.getIndex() : -1L;
    }

    /**
     * Land and portrait views also receive the items list, and learn views only the page. items is
     * null until setItems is called.
     */
    public void bindPage(BaseAnkoView ui, ImageBook.Page item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        if (ui instanceof ItemImageBookPageLandUI) {
            ((ItemImageBookPageLandUI)ui).bind(item, items, position);
            return;
        }
        if (ui instanceof ItemImageBookPagePortraitUI) {
            ((ItemImageBookPagePortraitUI)ui).bindPage(query, showHints, showMeaning, item, items, position);
            return;
        }
        if (ui instanceof ItemImageBookPageLearnUI) {
            ((ItemImageBookPageLearnUI)ui).bind(showHints, showMeaning, item, position);
        }
    }

    /**
     * Query, hints and meaning take effect only for views bound afterwards. Nothing here triggers
     * a rebind.
     */
    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public final void setShowMeaning(boolean showMeaning) {
        this.showMeaning = showMeaning;
    }

    /**
     * Replaces the list handed to views while binding. The list given to the constructor stays
     * with the superclass.
     */
    public final void setItems(List<ImageBook.Page> items) {
        this.items = items;
        n(0);
    }
}
