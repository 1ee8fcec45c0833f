/*
 * Binds a list of Metadata into fixed-size ItemPaintingMy rows. Every row is built with the width,
 * height and PaintingCallback given to the constructor. On each bind the row receives its Metadata
 * and adapter position. The stable id of a row is the server id of its entry.
 */
package com.norletor.mahak.view.painting;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.Metadata;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PaintingAdapter extends UiListAdapter {
    private final int itemWidth;
    private final int itemHeight;
    private final PaintingCallback itemCallback;

    public PaintingAdapter(List items, int itemWidth, int itemHeight, PaintingCallback itemCallback) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(itemCallback, "itemCallback");

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemCallback = itemCallback;
    }

    @Override
    public long getStableId(Object item) {
        return serverIdOf((Metadata)item);
    }

    @Override
    public void bindItem(BaseAnkoView holder, Object item, int position) {
        bindPainting((ItemPaintingMy)holder, (Metadata)item, position);
    }

    protected long serverIdOf(Metadata item) {
        // A null entry gets -1 as its stable id, so every null entry shares that one id.
        return item != null ? item.getServerId() : -1L;
    }

    @Override
    public ItemPaintingMy createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemPaintingMy(context, this.itemWidth, this.itemHeight, this.itemCallback);
    }

    /**
     * Only ui is null-checked, so item may be null and is passed to the row unchanged; the
     * painting is set before the position.
     */
    public void bindPainting(ItemPaintingMy ui, Metadata item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.setPainting(item);
        ui.setPosition(position);
    }
}
