/*
 * Adapter for the items inside one page element. The element is set from outside, and its config
 * picks each row's view type, UI class and size. Every row's UI receives that same element before
 * binding, and changing the element refreshes the whole list.
 */
package pageview;

import app.helpers.PageItemSizer;
import app.media.AbstractDiffAdapter;
import app.ui.base.UiViewHolder;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.PageConfig;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.PageItemData;
import com.norletor.mahak.model.PageItemSize;
import com.norletor.mahak.view.page.PageItemFrameUI;
import com.norletor.mahak.view.page.PageItemHorizontalUI;
import com.norletor.mahak.view.page.PageItemUI;
import com.norletor.mahak.view.page.PageItemVerticalUI;

import logging.Logger;

public final class PageItemAdapter extends AbstractDiffAdapter<Object> {
    public static final Companion Companion = new Companion();
    private final PageCallback callback;
    /**
     * Shared by all rows. Until setElement is called it is null, and then the base view type and
     * the default item config are used.
     */
    private PageElement element;
    public static final int MAX_SPAN_SIZE = 8;

    public static final class Companion {
        private Companion() {
        }
    }

    public PageItemAdapter(PageCallback callback) {
        super(DIFF_CALLBACK);
        this.callback = callback;
    }

    @Override
    public long getItemId(Object item) {
        return getDataId((PageItemData) item);
    }

    @Override
    public void bindItem(UiViewHolder holder, Object item, int position) {
        bindItem((PageItemViewHolder) holder, (PageItemData) item, position);
    }

    @Override
    public int getItemViewType(int position) {
        PageElement element = this.element;
        PageConfig pageConfig = element != null ? element.getPageConfig() : null;
        Integer viewType = pageConfig != null ? Integer.valueOf(pageConfig.getIViewType()) : null;
        return viewType != null ? viewType.intValue() : super.getItemViewType(position);
    }

    public long getDataId(PageItemData item) {
        return item.getId();
    }

    /**
     * Sets the element on the UI before the holder binds, so the UI sees the current element. Data
     * that is not a PageItem is passed to the holder as null. The token is passed as a lambda, so
     * it is read from the callback only if the holder calls it.
     */
    public void bindItem(PageItemViewHolder holder, PageItemData data, int position) {
        Logger.INSTANCE.log("on bind item:" + (data != null ? data.getTitle() : null));
        ((PageItemUI) holder.getUi()).setPageElement(this.element);
        holder.bind(data instanceof PageItem ? (PageItem) data : null, (PageItemUI) holder.getUi(), position, () -> callback.getToken());
    }

    @Override
    protected PageItemViewHolder createItemViewHolder(Context context, int viewType) {
        PageConfig pageConfig;
        PageElement pageElement = this.element;
        if (pageElement == null || (pageConfig = pageElement.getPageConfig()) == null) {
            pageConfig = PageConfig.Companion.getDEFAULT_ITEM();
        }
        // The size is computed once for each new holder, from the config in effect when that
        // holder is created.
        PageItemSize itemSize = PageItemSizer.INSTANCE.getItemSize(context, pageConfig, false);
        // Type 1 uses the vertical UI, type 3 the frame UI, and type 2 or any other type the
        // horizontal UI; each holder gets the callback's live player.
        if (viewType != 1) {
            if (viewType != 2) {
                return viewType != 3 ? new PageItemViewHolder(new PageItemHorizontalUI(context, pageConfig, this.callback, itemSize), this.callback.getLivePlayer()) : new PageItemViewHolder(new PageItemFrameUI(context, pageConfig, this.callback, itemSize), this.callback.getLivePlayer());
            }
            return new PageItemViewHolder(new PageItemHorizontalUI(context, pageConfig, this.callback, itemSize), this.callback.getLivePlayer());
        }
        return new PageItemViewHolder(new PageItemVerticalUI(context, pageConfig, this.callback, itemSize), this.callback.getLivePlayer());
    }

    public final void setElement(PageElement element) {
        this.element = element;
        // A full refresh is needed because the element changes the view type, config and element
        // data of all rows at once.
        notifyDataSetChanged();
    }

    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return contentsMatch((PageItemData) oldItem, (PageItemData) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return idsMatch((PageItemData) oldItem, (PageItemData) newItem);
        }

        public boolean contentsMatch(PageItemData oldItem, PageItemData newItem) {
            return oldItem.equals(newItem);
        }

        public boolean idsMatch(PageItemData oldItem, PageItemData newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };
}
