package app.city.picker;

import Pf.O_2;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.location2.LocationInfo;
import app.ui.viewmodel.CommandViewModel;

import c4.N_2;
import c4.k_2;
import c4.x_2;

import com.norletor.mahak.component.picker.city.view.CityPickerUI;
import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fg.t_2;

import kotlin.jvm.functions.Function1;

/**
 * City picker sheet. Typed queries go to the view model, paged results go to the list adapter, and
 * a chosen city is passed to onSelectCity.
 */
public final class CityPickerDialog extends SheetDialog {

    public static final CityPickerDialog.Companion companion = new CityPickerDialog.Companion(null);
    private final Function1 onSelectCity;
    private CommandViewModel viewModel;
    private CityListAdapter adapter;
    private CityPickerUI cityPicker;

    public CityPickerDialog(Function1 init, Function1 onSelectCity) {
        t_2.i(init, "init");
        t_2.i(onSelectCity, "onSelectCity");
        super(init);
        this.onSelectCity = onSelectCity;
    }

    /**
     * Public and static so LoadCitiesObserver can route each paging value to the dialog it holds.
     */
    public static final void onLoadCities(CityPickerDialog dialog, N_2 cities) {
        dialog.submitCities(cities);
    }

    private static final O_2 onSearchQuery(CityPickerDialog dialog, String query) {
        CommandViewModel model = dialog.viewModel;
        if (model == null) {
            t_2.v("viewModel");
            model = null;
        }
        model.setInput(query);
        return O_2.a;
    }

    private static final O_2 onCityChosen(CityPickerDialog dialog, LocationInfo it) {
        t_2.i(it, "it");
        // Only a BottomSheetDialog has a behavior to update; any other dialog goes straight to the
        // callback.
        Dialog shown = dialog.K2();
        BottomSheetDialog sheet;
        if (shown instanceof BottomSheetDialog) {
            sheet = (BottomSheetDialog) shown;
        } else {
            sheet = null;
        }
        if (sheet != null) {
            BottomSheetBehavior behavior = sheet.getBehavior();
            if (behavior != null) {
                behavior.W0(5);
            }
        }
        // Runs after the sheet behavior call, so the sheet has already been changed when the
        // caller gets the city.
        dialog.onSelectCity.invoke(it);
        return O_2.a;
    }

    private static final O_2 onLoadStateChanged(CityPickerDialog dialog, k_2 it) {
        t_2.i(it, "it");
        CityPickerUI ui = dialog.cityPicker;
        if (ui == null) {
            t_2.v("ui");
            ui = null;
        }

        // Loading shows only while it.d() equals x_2.b_2.b; any other value turns it off.
        ui.setLoading(t_2.d(it.d(), x_2.b_2.b));
        return O_2.a;
    }

    private final void submitCities(N_2 data) {
        c4.O_2 pagingAdapter = this.adapter;
        if (pagingAdapter == null) {
            t_2.v("adapter");
            pagingAdapter = null;
        }
        // Uses the view lifecycle, not the fragment's own, so this must only run while the view
        // exists.
        pagingAdapter.U(this.getViewLifecycleOwner().getLifecycle(), data);
    }

    /**
     * Order matters here. The UI must exist before the adapter is attached to its list, and the
     * adapter must exist before observing starts, because incoming city data is submitted to it.
     */
    @Override
    protected void onConfigure(SheetDialog.SheetBuilder dialogBuilder) {
        t_2.i(dialogBuilder, "dialogBuilder");

        Context context = this.requireContext();
        t_2.h(context, "requireContext(...)");
        Function1 onQuery = given -> onSearchQuery(this, (String) given);
        dialogBuilder.setContent(this.cityPicker = new CityPickerUI(context, onQuery));
        Function1 onChosen = given -> onCityChosen(this, (LocationInfo) given);
        this.adapter = new CityListAdapter(onChosen);
        this.adapter.K(given -> onLoadStateChanged(this, (k_2) given));

        CityPickerUI ui = this.cityPicker;
        CommandViewModel model = null;
        if (ui == null) {
            t_2.v("ui");
            ui = null;
        }

        RecyclerView list = ui.getListSearch();
        CityListAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            t_2.v("adapter");
            listAdapter = null;
        }

        list.setAdapter(listAdapter);
        CommandViewModel created = CommandViewModel.FACTORY.create(this);
        this.viewModel = created;
        if (created == null) {
            t_2.v("viewModel");
        } else {
            model = created;
        }

        // Observation ends with the view rather than the fragment, so a recreated view needs a
        // fresh observer.
        LifecycleOwner owner = this.getViewLifecycleOwner();
        t_2.h(owner, "getViewLifecycleOwner(...)");
        model.observe(owner, new LoadCitiesObserver(this));
    }

    public static final class Companion {
        private Companion() {
        }

        public final SheetDialog show(FragmentManager fragmentManager,
                                      Function1 init,
                                      Function1 onSelectCity) {
            t_2.i(fragmentManager, "fragmentManager");
            t_2.i(init, "init");
            t_2.i(onSelectCity, "onSelectCity");
            // Every call builds a new dialog and registers it under the same fixed tag.
            CityPickerDialog dialog = new CityPickerDialog(init, onSelectCity);
            dialog.W2(fragmentManager, "CITY_PICKER_DIALOG");
            return dialog;
        }

        public Companion(fg.k_2 marker) {
            this();
        }
    }

}
