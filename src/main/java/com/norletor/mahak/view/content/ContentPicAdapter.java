/*
 * Shows a list of picture strings in ItemContentPicUI rows that share one ContentCallback. Each
 * row gets its list position as a transition index before the picture is set, and stable ids come
 * from the string's hash.
 */
package com.norletor.mahak.view.content;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ContentPicAdapter extends UiListAdapter<String> {
    /**
     * The same instance is handed to every row this adapter creates.
     */
    private final ContentCallback contentCallback;

    public ContentPicAdapter(List<String> items, ContentCallback contentCallback) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(contentCallback, "contentCallback");
        this.contentCallback = contentCallback;
    }

    /**
     * Sets the transition index before the picture, on a view assumed to be the ItemContentPicUI
     * built by createViewHolder.
     */
    @Override
    public void bindItem(BaseAnkoView ui, String item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ((ItemContentPicUI) ui).setTransitionIndex(position);
        ((ItemContentPicUI) ui).setPic(item);
    }

    /**
     * The id is the string's hashCode widened to long, so equal strings share an id, while a null
     * entry maps to -1.
     */
    protected long picStableId(String pic) {
        return pic != null ? pic.hashCode() : -1L;
    }

    @Override
    public long getStableId(String pic) {
        return picStableId(pic);
    }

    @Override
    public ItemContentPicUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ItemContentPicUI(context, this.contentCallback);
    }
}
