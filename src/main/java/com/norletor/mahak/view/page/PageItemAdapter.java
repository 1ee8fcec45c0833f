package com.norletor.mahak.view.page;

import pageview.PageItemViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.L_2;

import app.media.AnimatedAdapter;

import fg.t_2;

import java.util.List;

/**
 * Subclasses choose the item view for each view type through createItemUi.
 */
public abstract class PageItemAdapter extends AnimatedAdapter {
    private final L_2 livePlayer;

    public abstract PageItemDataUI createItemUi(Context context, int i);

    public PageItemAdapter(List items, L_2 livePlayer) {
        super(items);
        t_2.i(items, "items");
        t_2.i(livePlayer, "livePlayer");
        this.livePlayer = livePlayer;
    }

    @Override
    public PageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        t_2.i(parent, "parent");
        Context context = parent.getContext();
        t_2.h(context, "getContext(...)");
        // Every view holder receives the same livePlayer that was given to the constructor.
        return new PageItemViewHolder(createItemUi(context, viewType), this.livePlayer);
    }
}
