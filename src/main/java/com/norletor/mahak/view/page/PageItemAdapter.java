/*
 * Base animated list adapter whose view holders each wrap an item UI made by the subclass for the
 * view type, all sharing the one live player holder given at construction.
 */
package com.norletor.mahak.view.page;

import pageview.PageItemViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import app.media.AnimatedAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class PageItemAdapter extends AnimatedAdapter {
    private final MutableLiveData livePlayer;

    /**
     * Called once per new holder, with the parent's context and the view type passed to
     * onCreateViewHolder.
     */
    public abstract PageItemDataUI createItemUi(Context context, int i);

    public PageItemAdapter(List items, MutableLiveData livePlayer) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(livePlayer, "livePlayer");
        this.livePlayer = livePlayer;
    }

    @Override
    public PageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return new PageItemViewHolder(createItemUi(context, viewType), this.livePlayer);
    }
}
