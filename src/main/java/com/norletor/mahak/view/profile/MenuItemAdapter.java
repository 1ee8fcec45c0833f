/*
 * Shows MenuItem entries in MenuItemUI rows. A bind hands only the item to its row and ignores the
 * position. Every item reports the same stable id.
 */
package com.norletor.mahak.view.profile;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.MenuItem;
import com.norletor.mahak.view.other.MenuItemUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MenuItemAdapter extends UiListAdapter {
    public MenuItemAdapter(List items) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
    }

    @Override
    public long getStableId(Object item) {
        return stableIdOf((MenuItem)item);
    }

    @Override
    public void bindItem(BaseAnkoView holder, Object item, int position) {
        bindMenuItem((MenuItemUI)holder, (MenuItem)item, position);
    }

    /**
     * Returns -1 for every item, whatever the item holds.
     */
    protected long stableIdOf(MenuItem item) {
        return -1L;
    }

    @Override
    public MenuItemUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new MenuItemUI(context);
    }

    /**
     * Only ui is null-checked, so a null item is passed to setItem unchanged.
     */
    public void bindMenuItem(MenuItemUI ui, MenuItem item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.setItem(item);
    }
}
