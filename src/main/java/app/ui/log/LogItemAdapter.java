/*
 * Adapts a list of LogItem objects to LogItemUI rows. Stable ids come from each item's getId, and
 * a null item gets -1. Binding passes each item straight to the row's bindItem.
 */
package app.ui.log;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.LogItem;
import com.norletor.mahak.view.other.log.LogItemUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LogItemAdapter extends UiListAdapter {
    public LogItemAdapter(List items) {
        super(items);
        // The list reaches the superclass before this null check runs, because super must be
        // called first.
        Intrinsics.checkNotNullParameter(items, "items");
    }

    /**
     * Casts to LogItem, so an element of another type throws ClassCastException.
     */
    @Override
    public long getStableId(Object item) {
        return idOf((LogItem) item);
    }

    @Override
    public void bindItem(BaseAnkoView view, Object item, int position) {
        bindItem((LogItemUI) view, (LogItem) item, position);
    }

    /**
     * A null item gets -1, so every null entry reports the same id.
     */
    protected long idOf(LogItem item) {
        return item != null ? item.getId() : -1L;
    }

    @Override
    public LogItemUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new LogItemUI(context);
    }

    /**
     * The item is passed on without a null check; only ui is checked.
     */
    public void bindItem(LogItemUI ui, LogItem item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ui.bindItem(item);
    }
}
