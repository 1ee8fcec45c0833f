/*
 * Adapts a list of PageElement items to ItemSetElementUI rows. The base adapter asks for stable
 * ids and view holders and then binds items, and this class answers by casting to PageElement and
 * ItemSetElementUI. Every row created shares the adapter's editable flag and ElementSetCallback,
 * while the image directory is kept on the adapter and handed to each row when it is bound.
 */
package app.element.callback;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.view.page.mng.element.ItemSetElementUI;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class ItemSetAdapter extends UiListAdapter {

    private final boolean editable;
    private final ElementSetCallback callback;
    private File imageDir;

    public ItemSetAdapter(boolean editable, List items, ElementSetCallback callback) {
        super(items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.editable = editable;
        this.callback = callback;
    }

    @Override
    public long getStableId(Object item) {
        // The cast means every item in the list must be a PageElement or null.
        return this.getElementId((PageElement) item);
    }

    @Override
    public void bindItem(BaseAnkoView holder, Object item, int position) {
        this.bindElement((ItemSetElementUI) holder, (PageElement) item, position);
    }

    protected long getElementId(PageElement element) {
        // A null element gets the id -1 instead of raising an exception.
        return element != null ? element.getId() : -1L;
    }

    @Override
    public ItemSetElementUI createViewHolder(Context context, int viewType) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The editable flag and callback are fixed at construction, so every row gets the same
        // values.
        return new ItemSetElementUI(context, editable, callback);
    }

    public void bindElement(ItemSetElementUI ui, PageElement element, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        // The position is not used; imageDir stays null until setImageDir is called.
        ui.bind(element, this.imageDir);
    }

    public final void setImageDir(File imageDir) {
        this.imageDir = imageDir;
        // Rebinds all rows so the new directory reaches views that are already on screen.
        this.notifyDataSetChanged();
    }
}
