/*
 * Recycler adapter for page items that picks each row's view type from the item's class and the
 * page config, then builds and binds row UIs through factories. getItemViewType maps Add, Header
 * and Footer data and any other non-PageItem data to fixed types. A PageItem gets type 4 or 1,
 * depending on its position. createItemUi turns each type back into a UI by calling the matching
 * factory. Factory.create returns an anonymous subclass with stable ids on, so row ids come from
 * item ids.
 */
package com.norletor.mahak.view.page;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.media.PlayerHolder;
import res.AnimIds;
import app.ui.base.BaseAnkoView;

import com.norletor.mahak.model.PageConfig;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.PageItemData;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pageview.PageCallback;
import pageview.PageItemViewHolder;

import java.util.List;

public abstract class PageAdapter extends PageItemAdapter {
    /**
     * Passed to every row UI at bind time, so it must be set before binding for rows to see it.
     */
    private PageElement pageElement;
    // Positions that get a span of 4 in view type 7, one list per orientation
    private static final Integer[] portraitFullSpanPositions = new Integer[] {1, 3, 4, 7, 9, 10, 13, 15, 16, 19, 21, 22, 25, 27, 28, 31, 33, 34, 37, 39, 40};
    private static final Integer[] landscapeFullSpanPositions = new Integer[] {1, 2, 5, 6, 9, 10, 13, 14, 17, 18, 21, 22, 25, 26, 29, 30, 33, 34, 37, 38, 41};

    public PageAdapter(
            List items, PageCallback callback, PageConfig pageConfig
    ) {
        super(items, callback.getLivePlayer());
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(pageConfig, "pageConfig");
        this.pageConfig = pageConfig;
    }

    private final PageConfig pageConfig;

    /**
     * Returns 4 or 1, which getItemViewType uses as a PageItem's view type. For view type 7,
     * orientation 2 picks the landscape list: in portrait, position 3 gives 4 and position 2 gives
     * 1. For view type 9, every fifth position from 0 gives 4, so positions 0, 5 and 10 give 4 and
     * position 7 gives 1. Any other view type gives 1.
     */
    private int getSpanSize(int position) {
        switch (pageConfig.getEViewType()) {
            case 7 -> {
                if (pageConfig.getEOrientation() == 2) {
                    return ArraysKt.contains(landscapeFullSpanPositions, position) ? 4 : 1;
                }
                return ArraysKt.contains(portraitFullSpanPositions, position) ? 4 : 1;
            }
            case 9 -> {
                return position % 5 == 0 ? 4 : 1;
            }
        }
        return 1;
    }

    @Override
    protected int getAnimationResId() {
        // Only view type 11 gets an item animation; 0 means none.
        return (pageConfig.getEViewType() == 11 ? AnimIds.itemAnimation : 0);
    }

    @Override
    public long getStableId(Object item) {
        return stableId((PageItemData) item);
    }

    protected long stableId(PageItemData item) {
        // A null item maps to RecyclerView.NO_ID instead of throwing.
        return item != null ? item.getId() : RecyclerView.NO_ID;
    }

    public final PageElement getPageElement() {
        return pageElement;
    }

    public final void setPageElement(PageElement pageElement) {
        this.pageElement = pageElement;
    }

    /**
     * The null argument only selects the public constructor, which calls the private one.
     */
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        public final PageAdapter create(
                PageConfig pageConfig,
                List items,
                PageCallback callback,
                Function0 addFactory,
                Function0 headerUiFactory,
                Function0 footerUiFactory,
                Function0 otherUiFactory,
                Function0 fullSpanFactory,
                Function0 uiItemFactory
        ) {
            Intrinsics.checkNotNullParameter(pageConfig, "pageConfig");
            Intrinsics.checkNotNullParameter(items, "items");
            Intrinsics.checkNotNullParameter(callback, "callback");
            Intrinsics.checkNotNullParameter(uiItemFactory, "uiItemFactory");

            return new PageAdapter(items, callback, pageConfig) {
                {
                    // With stable ids on, the recycler matches rows by stableId across data
                    // changes.
                    setHasStableIds(true);
                }

                @Override
                public void bindItem(PlayerHolder holder, Object dataItem, int position) {
                    bindPageItem(
                            (PageItemViewHolder) holder, (PageItemData) dataItem, position);
                }

                @Override
                public PageItemDataUI createItemUi(Context context, int type) {
                    Intrinsics.checkNotNullParameter(context, "context");

                    // Types come from getItemViewType: 0 header, 2 footer, 3 other data, 5 add,
                    // and 4 or 1 for a PageItem. Any other type falls back to the item factory.
                    switch (type) {
                        case 1 -> {
                            return (PageItemDataUI) uiItemFactory.invoke();
                        }

                        case 0 -> {
                            return (PageItemDataUI) headerUiFactory.invoke();
                        }

                        case 2 -> {
                            return (PageItemDataUI) footerUiFactory.invoke();
                        }

                        case 3 -> {
                            return (PageItemDataUI) otherUiFactory.invoke();
                        }

                        case 5 -> {
                            return (PageItemDataUI) addFactory.invoke();
                        }

                        case 4 -> {
                            return (PageItemDataUI) fullSpanFactory.invoke();
                        }

                        default -> {
                            return (PageItemDataUI) uiItemFactory.invoke();
                        }
                    }
                }

                // Called from the bind lambda each time that lambda runs, so it returns the
                // callback's current token.
                private static String getCallbackValue(PageCallback callback) {
                    return callback.getToken();
                }

                public void bindPageItem(
                        PageItemViewHolder viewHolder,
                        PageItemData item,
                        int position) {
                    // The page element is set on every row UI before binding, and the cast
                    // requires each UI to be a PageItemDataUI.
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    ((PageItemDataUI) viewHolder.getUi()).setPageElement(
                            this.getPageElement());
                    BaseAnkoView uiItem = viewHolder.getUi();
                    // Only PageItemUI rows are bound further; other UIs get just the page element,
                    // and an item that is not a PageItem is bound as null.
                    PageItemUI uiItemItem = uiItem instanceof PageItemUI ? (PageItemUI) uiItem : null;
                    if (uiItemItem != null) {
                        viewHolder.bind(item instanceof PageItem ? (PageItem) item : null, uiItemItem, position, () -> getCallbackValue(callback));
                    }
                }
            };
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a Header at any position yields 0, while a PageItem at position 5 under
        // view type 9 yields 4 and is built by the full span factory.
        PageItemData data = (PageItemData) getItem(position);
        return (data instanceof PageItemData.Add ? 5
                : (data instanceof PageItemData.Header ? 0
                : (data instanceof PageItemData.Footer ? 2
                : (data instanceof PageItem ? getSpanSize(position)
                : 3))));
    }
}
