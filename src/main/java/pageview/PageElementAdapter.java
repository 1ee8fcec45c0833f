/*
 * Lists page elements in a recycler view, drawing each one with one of twelve layout UIs chosen
 * from the element's config. getItemViewType derives a view-type key for each element and stores
 * the element's config under that key in configCache. createItemViewHolder later reads that config
 * back to pick and build the UI, so for any key the first call must come before the second, which
 * is the order the recycler view uses. Diffing treats elements with equal ids as the same row and
 * equal objects as unchanged.
 */
package pageview;

import app.ui.base.AnimatedDiffListAdapter;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiViewHolder;

import android.content.Context;
import android.util.SparseArray;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.PageConfig;
import com.norletor.mahak.model.PageElementWithItemData;
import com.norletor.mahak.view.page.PageElementCarouselUI;
import com.norletor.mahak.view.page.PageElementDividerUI;
import com.norletor.mahak.view.page.PageElementGameMapUI;
import com.norletor.mahak.view.page.PageElementGridUI;
import com.norletor.mahak.view.page.PageElementRailBetweenUI;
import com.norletor.mahak.view.page.PageElementRailMultilineUI;
import com.norletor.mahak.view.page.PageElementRailUI;
import com.norletor.mahak.view.page.PageElementSlideUI;
import com.norletor.mahak.view.page.PageElementSpannedGridUI;
import com.norletor.mahak.view.page.PageElementStackUI;
import com.norletor.mahak.view.page.PageElementStaggeredUI;
import com.norletor.mahak.view.page.PageElementTagUI;
import com.norletor.mahak.view.page.PageElementUI;

import java.util.Objects;

import logging.Logger;

public final class PageElementAdapter extends AnimatedDiffListAdapter<Object> {
    public static final Companion Companion = new Companion();
    /**
     * Passed to every element UI so its rows can reach the shared page callbacks.
     */
    private final PageCallback callback;
    /**
     * Maps each view-type key to the config last seen for it. Only getItemViewType writes to it,
     * and only createItemViewHolder reads it.
     */
    private final SparseArray<PageConfig> configCache;
    public static final int MAX_SPAN_SIZE = 8;

    public static final class Companion {
        private Companion() {
        }
    }

    public PageElementAdapter(PageCallback callback) {
        super(DIFF_CALLBACK);
        this.callback = callback;
        this.configCache = new SparseArray<>();
    }

    @Override
    public long getItemId(Object item) {
        return getElementId((PageElementWithItemData) item);
    }

    @Override
    public void bindItem(UiViewHolder holder, Object item, int position) {
        bindElement((AnimatedDiffViewHolder) holder, (PageElementWithItemData) item, position);
    }
    public long getElementId(PageElementWithItemData item) {
        return item.getId();
    }

    /**
     * Logs the title and the view-type code, either of which is null when the data or its config
     * is null. It then gives the data to the holder's UI when that UI is a PageElementUI; any
     * other UI is left untouched.
     */
    public void bindElement(AnimatedDiffViewHolder holder, PageElementWithItemData data, int position) {
        Logger.Instance logger = Logger.INSTANCE;
        String title = data != null ? data.getTitle() : null;
        Integer viewType = null;
        if (data != null) {
            PageConfig config = data.getConfig();
            if (config != null) {
                viewType = Integer.valueOf(config.getEViewType());
            }
        }
        logger.log("on bind element " + title + " with viewType:" + viewType);
        BaseAnkoView ui = holder.getUi();
        PageElementUI pageElementUI = ui instanceof PageElementUI ? (PageElementUI) ui : null;
        if (pageElementUI != null) {
            pageElementUI.setElementData(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to the base adapter's view type and caches nothing.
        PageElementWithItemData element = (PageElementWithItemData) getItem(position);
        if (element == null) {
            return super.getItemViewType(position);
        }

        // A positive config id is used as the key, while zero or a negative id falls back to the
        // position. Example: config id 7 gives type 7 at any position, while config id 0 at
        // position 3 gives type 3.
        Integer configId = (int) element.getConfigId();
        if (configId.intValue() <= 0) {
            configId = null;
        }
        int number = configId != null ? configId.intValue() : position;

        // Remember the config so the view holder can be built for this view type
        SparseArray<PageConfig> sparseArray = this.configCache;
        // Overwrites any earlier config stored under the same key, so the latest element with that
        // key wins.
        sparseArray.put(number, element.getConfig());

        return number;
    }

    @Override
    protected AnimatedDiffViewHolder createItemViewHolder(Context context, int viewType) {
        SparseArray<PageConfig> sparseArray = this.configCache;
        PageConfig pageConfig = sparseArray.get(viewType);
        if (pageConfig != null) {
            switch (pageConfig.getEViewType()) {
                case 1:
                    return new AnimatedDiffViewHolder(new PageElementSlideUI(context, pageConfig, this.callback));
                case 2:
                    return new AnimatedDiffViewHolder(new PageElementGridUI(context, pageConfig, this.callback));
                case 3:
                    return new AnimatedDiffViewHolder(new PageElementRailUI(context, pageConfig, this.callback));
                case 4:
                    return new AnimatedDiffViewHolder(new PageElementStackUI(context, pageConfig, this.callback));
                case 5:
                    return new AnimatedDiffViewHolder(new PageElementCarouselUI(context, pageConfig, this.callback));
                case 6:
                    return new AnimatedDiffViewHolder(new PageElementTagUI(context, pageConfig, this.callback));
                case 7:
                    return new AnimatedDiffViewHolder(new PageElementStaggeredUI(context, pageConfig, this.callback));
                case 8:
                    return new AnimatedDiffViewHolder(new PageElementRailMultilineUI(context, pageConfig, this.callback));
                case 9:
                    return new AnimatedDiffViewHolder(new PageElementRailBetweenUI(context, pageConfig, this.callback));
                case 10:
                    return new AnimatedDiffViewHolder(new PageElementSpannedGridUI(context, pageConfig, this.callback));
                case 11:
                    return new AnimatedDiffViewHolder(new PageElementGameMapUI(context, pageConfig, this.callback));
                case 12:
                    return new AnimatedDiffViewHolder(new PageElementDividerUI(context, pageConfig, this.callback));
                default:
                    return new AnimatedDiffViewHolder(new PageElementRailUI(context, pageConfig, this.callback));
            }
        }
        return new AnimatedDiffViewHolder(new PageElementRailUI(context, PageConfig.Companion.getDEFAULT_RAIL(), this.callback));
    }

    /**
     * Rows count as the same item when their ids match, and as unchanged when the objects are
     * equal; Objects.equals also treats two nulls as equal.
     */
    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return contentsMatch((PageElementWithItemData) oldItem, (PageElementWithItemData) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return idsMatch((PageElementWithItemData) oldItem, (PageElementWithItemData) newItem);
        }

        public boolean contentsMatch(PageElementWithItemData oldItem, PageElementWithItemData newItem) {
            return Objects.equals(oldItem, newItem);
        }

        public boolean idsMatch(PageElementWithItemData oldItem, PageElementWithItemData newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };
}
