/*
 * List adapter that shows AppConfig.Lang entries as rows. Each row view is a LangItemUI built with
 * the selection callback, and bindItem later fills it with its entry, so picking a row reaches
 * onSelectLang.
 */
package app.ui.lang;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiListAdapter;

import android.content.Context;

import com.norletor.mahak.model.AppConfig;
import com.norletor.mahak.view.lang.LangItemUI;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LangAdapter extends UiListAdapter<AppConfig.Lang> {
    private final Function1<? super AppConfig.Lang, Unit> onSelectLang;

    public LangAdapter(List<? extends AppConfig.Lang> items, Function1<? super AppConfig.Lang, Unit> onSelectLang) {
        super((List<AppConfig.Lang>) items);
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(onSelectLang, "onSelectLang");
        this.onSelectLang = onSelectLang;
    }

    @Override
    protected long getStableId(AppConfig.Lang item) {
        String code;
        return (item == null || (code = item.getCode()) == null) ? -1L : code.hashCode();
    }

    @Override
    public LangItemUI createViewHolder(Context context, int type) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Every row gets the same callback instance, regardless of view type.
        return new LangItemUI(context, this.onSelectLang);
    }

    @Override
    public void bindItem(BaseAnkoView ui, AppConfig.Lang item, int position) {
        Intrinsics.checkNotNullParameter(ui, "ui");
        ((LangItemUI) ui).setLang(item);
    }
}
