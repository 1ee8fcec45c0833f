/*
 * Binds Metadata entries into fixed-size ItemPaintingFull rows. Every row is built with the
 * constructor's width, height, n_2 handler and report function, and on each bind it receives its
 * entry and adapter position as its index. The stable id of a row is the server id of its entry,
 * and -1 when the entry is null.
 */
package com.norletor.mahak.view.painting;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.Metadata;

import eg.n_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PaintingFullAdapter extends UiListAdapter {
    private final int itemWidth;
    private final int itemHeight;
    private final n_2 onItemClick;
    private final Function1 report;

    public PaintingFullAdapter(List items, int itemWidth, int itemHeight, n_2 onItemClick, Function1 report) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        Intrinsics.checkNotNullParameter(report, "report");

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.onItemClick = onItemClick;
        this.report = report;
    }

    @Override
    public long getStableId(Object item) {
        return serverIdOf((Metadata)item);
    }

    @Override
    public void bindItem(BaseAnkoView holder, Object item, int position) {
        bindPainting((ItemPaintingFull)holder, (Metadata)item, position);
    }

    protected long serverIdOf(Metadata item) {
        // Every null entry maps to the same id, -1.
        return item != null ? item.getServerId() : -1L;
    }

    @Override
    public ItemPaintingFull createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemPaintingFull(context, this.itemWidth, this.itemHeight, this.onItemClick, this.report);
    }

    /**
     * setIndex is called only here, so a row's index reflects the position at its last bind and
     * changes only when the row is bound again.
     */
    public void bindPainting(ItemPaintingFull ui, Metadata item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.setPainting(item);
        ui.setIndex(position);
    }
}
