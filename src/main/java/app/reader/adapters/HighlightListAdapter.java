/*
 * Feeds BookHighlight items to AnimatedDiffListAdapter, which gets DIFF_CALLBACK at construction
 * to work out list changes. Two highlights count as the same item when their client ids are equal,
 * and as unchanged when Intrinsics.areEqual holds; getItemId returns that same client id. Each row
 * is an ItemEpubHighlightUI inside an AnimatedDiffViewHolder, built with the shared onItemClick.
 */
package app.reader.adapters;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import app.reader.BookHighlight;
import app.ui.base.AnimatedDiffListAdapter;
import app.ui.base.BaseAnkoView;
import app.ui.base.UiViewHolder;

import com.norletor.mahak.module.reader.epub.ui.view.ItemEpubHighlightUI;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class HighlightListAdapter extends AnimatedDiffListAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * A single static callback serves every adapter instance and keeps no state of its own.
     */
    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return contentsSame((BookHighlight) oldItem, (BookHighlight) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return itemsSame((BookHighlight) oldItem, (BookHighlight) newItem);
        }

        public boolean contentsSame(BookHighlight oldItem, BookHighlight newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // areEqual treats two nulls as equal and otherwise calls equals, so content sameness
            // rests on BookHighlight.equals.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        public boolean itemsSame(BookHighlight oldItem, BookHighlight newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity uses only the client id, so a highlight that keeps its client id but
            // changes its fields is reported as the same item with changed contents.
            return oldItem.getClientId() == newItem.getClientId();
        }
    };
    /**
     * Sent to each row's setDarkMode on bind; starts false.
     */
    private boolean showHighlightNotes;
    private final Function1 onItemClick;

    public HighlightListAdapter(Function1 onItemClick) {
        super(DIFF_CALLBACK);
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.onItemClick = onItemClick;
    }

    @Override // app.ui.base.AnimatedDiffListAdapter
    public long getItemId(Object item) {
        return highlightId((BookHighlight) item);
    }

    @Override // app.ui.base.AnimatedDiffListAdapter
    public void bindItem(UiViewHolder holder, Object item, int position) {
        bindHighlight((AnimatedDiffListAdapter.AnimatedDiffViewHolder) holder, (BookHighlight) item, position);
    }

    public long highlightId(BookHighlight item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Must stay in step with itemsSame, which compares the same client id.
        return item.getClientId();
    }

    public void bindHighlight(AnimatedDiffListAdapter.AnimatedDiffViewHolder holder, BookHighlight item, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        BaseAnkoView uiItem = holder.getUi();
        // A holder whose view is not an ItemEpubHighlightUI is skipped instead of throwing.
        ItemEpubHighlightUI itemEpubHighlightUI = uiItem instanceof ItemEpubHighlightUI ? (ItemEpubHighlightUI) uiItem : null;
        if (itemEpubHighlightUI != null) {
            itemEpubHighlightUI.setHighlight(item);
            itemEpubHighlightUI.setDarkMode(this.showHighlightNotes);
        }
    }

    @Override // app.ui.base.AnimatedDiffListAdapter
    protected AnimatedDiffListAdapter.AnimatedDiffViewHolder createItemViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new AnimatedDiffListAdapter.AnimatedDiffViewHolder(new ItemEpubHighlightUI(context, this.onItemClick));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
