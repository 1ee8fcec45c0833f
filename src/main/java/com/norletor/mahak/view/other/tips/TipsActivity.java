/*
 * Lists tips in a recycler view and opens the tapped tip in a sheet fragment placed in the
 * container. Subclasses pass fetch state to updateState and data to setTips. Both methods use the
 * UI and adapter that onCreate builds, so onCreate must run first.
 */
package com.norletor.mahak.view.other.tips;

import android.os.Bundle;

import app.media.ThemedActivity;
import app.data.ViewIds;
import theme.Styles;

import com.norletor.mahak.model.FetchState;
import com.norletor.mahak.model.Tip;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tip.TipAdapter;
import tip.TipFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class TipsActivity extends ThemedActivity {
    private TipAdapter adapter;
    private final List<Tip> tips = new ArrayList<>();

    /**
     * One sheet fragment is created on first use and reused for every tapped tip.
     */
    private final Lazy<TipFragment> sheetLazy = LazyKt.lazy(() -> new TipFragment());

    private TipFragment getSheet() {return sheetLazy.getValue();}

    private ActivityTipsUI ui;

    @Override
    public int resolveThemeRes(final int res) {
        return Styles.tipsTheme;
    }

    protected final void updateState(final FetchState state) {
        switch (state.getStatus()) {
            // While loading, the spinner shows only if no tips are on screen yet, so a refresh
            // keeps the current list visible.
            case LOADING -> ui.setProgressVisible(tips.isEmpty());
            default -> ui.setProgressVisible(false);
        }
    }

    protected final void setTips(final List tips) {
        if (!tips.isEmpty()) {
            ui.setProgressVisible(false);
        }
        // The adapter was built over this same list, so its contents are replaced in place instead
        // of reassigning the field.
        this.tips.clear();
        this.tips.addAll(tips);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ui = new ActivityTipsUI(this);
        setContentView(ui.createView());

        adapter = new TipAdapter(tips, (Function1<Tip, Unit>) tip -> {
            showTipSheet(tip);
            return Unit.INSTANCE;
        });

        ui.getRecyclerView().setAdapter(adapter);
    }

    private void showTipSheet(final Tip item) {
        // The tip is handed to the sheet before the transaction shows it.
        getSheet().showTip(item);
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.container, getSheet(), "TIP")
                .addToBackStack(null)
                .commit();
    }
}
