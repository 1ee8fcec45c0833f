/*
 * Lists image-book pages in one of three row layouts chosen once in the constructor, and binds
 * each page with display settings held in fields. Setters change those fields; only setVoices asks
 * for a rebind, of the first row. Row actions and touches go to the callback and touch listener
 * handed to every created view.
 */
package ui.imagebook;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;
import android.view.View;

import com.norletor.mahak.model.ImageBook;
import com.norletor.mahak.model.Metadata;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPageLandUI;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPageLearnUI;
import com.norletor.mahak.view.reader.imagebook.ItemImageBookPagePortraitUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ImageBookPageAdapter
    extends UiListAdapter<ImageBook.Page> {

    /**
     * Fixed layout choice: 0 selects ItemImageBookPageLandUI, 1 the portrait view, 2 the learn
     * view; any other value fails when the first view is created.
     */
    private final int viewType;

    /**
     * Read only when binding portrait views; markdown and showText also reach learn views, while
     * land views get none of the three.
     */
    private String color;

    private boolean markdown;

    private boolean showText;

    private final PageActions callback;

    private final android.view.View.OnTouchListener touchListener;

    private List<Metadata> voices;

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
        // Switches on the constructor's view type, not the viewType parameter, so every row uses
        // the same layout; for example a value of 3 throws IllegalArgumentException.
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
        // The page index serves as its stable id, so two pages sharing an index share an id; a
        // null page gets -1.
        return page != null ? (long) page.getIndex() : -1L;
    }

    /**
     * Land and portrait views also receive the voices, and learn views only the page. voices is
     * null until setVoices is called.
     */
    public void bindPage(BaseAnkoView ui, ImageBook.Page item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        if (ui instanceof ItemImageBookPageLandUI) {
            ((ItemImageBookPageLandUI)ui).bind(item, voices, position);
            return;
        }
        if (ui instanceof ItemImageBookPagePortraitUI) {
            ((ItemImageBookPagePortraitUI)ui).bindPage(color, markdown, showText, item, voices, position);
            return;
        }
        // A view matching none of the three types is left unbound.
        if (ui instanceof ItemImageBookPageLearnUI) {
            ((ItemImageBookPageLearnUI)ui).bind(markdown, showText, item, position);
        }
    }

    /**
     * Color, markdown and text take effect only for views bound afterwards. Nothing here triggers
     * a rebind.
     */
    public final void setColor(String color) {
        this.color = color;
    }

    public final void setMarkdown(boolean markdown) {
        this.markdown = markdown;
    }

    public final void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Replaces the voices handed to views while binding; only the first page shows them, so only
     * it is rebound.
     */
    public final void setVoices(List<Metadata> voices) {
        this.voices = voices;
        notifyItemChanged(0);
    }
}
