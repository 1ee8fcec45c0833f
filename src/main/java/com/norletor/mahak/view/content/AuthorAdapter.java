/*
 * Binds a list of Author items to ItemAuthorUI rows, keyed by author id for stable identity.
 * createViewHolder picks each row's size from the current item count, and bindItem relies on those
 * holders to show the author.
 */
package com.norletor.mahak.view.content;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import dsl.LayoutSizes;

import android.content.Context;

import com.norletor.mahak.model.Author;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AuthorAdapter extends UiListAdapter<Author> {
    /**
     * Size given to each row when the list holds any count other than one.
     */
    private final int layoutRes;

    public AuthorAdapter(List<Author> items, int layoutRes) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        this.layoutRes = layoutRes;
    }

    /**
     * The cast assumes the view came from createViewHolder, which always builds an ItemAuthorUI.
     */
    @Override
    public void bindItem(BaseAnkoView ui, Author item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ((ItemAuthorUI) ui).setAuthor(item);
    }

    /**
     * A null author maps to -1, otherwise the author's id is used, e.g. id 17 yields 17.
     */
    protected long authorStableId(Author item) {
        return item != null ? item.getId() : -1L;
    }

    @Override
    public long getStableId(Author author) {
        return authorStableId(author);
    }

    @Override
    public ItemAuthorUI createViewHolder(Context context, int viewType) {
        // The size is chosen from getItemCount when the holder is created, not when it is bound.
        Intrinsics.checkNotNullParameter(context, "context");
        // A single author gets the full size instead of the configured one
        return new ItemAuthorUI(context, getItemCount() == 1 ? LayoutSizes.matchParent() : this.layoutRes);
    }
}
