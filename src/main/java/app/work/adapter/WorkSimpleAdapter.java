/*
 * Lists works with a single row kind, each row built by a caller-supplied factory.
 */
package app.work.adapter;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.Work;
import com.norletor.mahak.view.other.works.ItemWorkSimpleUI;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WorkSimpleAdapter extends UiListAdapter<Work> {

    private final Function1<Context, ItemWorkSimpleUI> itemUiFactory;

    public WorkSimpleAdapter(
        List<Work> items,
        Function1<Context, ItemWorkSimpleUI> itemUiFactory
    ) {
        super(items);
        this.itemUiFactory = itemUiFactory;
    }

    @Override
    public long getStableId(Work item) {
        // A work's id becomes its stable id; a null item gets -1.
        return item != null ? item.getId() : -1L;
    }

    @Override
    public ItemWorkSimpleUI createViewHolder(Context context, int viewType) {
        // viewType is ignored, so every row comes from the same factory.
        return itemUiFactory.invoke(context);
    }

    @Override
    public void bindItem(BaseAnkoView view, Work item, int position) {
        // The cast holds because createViewHolder returns only factory-made ItemWorkSimpleUI rows.
        ItemWorkSimpleUI ui = (ItemWorkSimpleUI) view;
        // The row's type is its adapter position, so it is reset whenever the row is bound at
        // another position.
        ui.setType(position);
        ui.setWork(item);
    }
}
