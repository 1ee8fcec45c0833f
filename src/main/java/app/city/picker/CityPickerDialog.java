/*
 * Shows a bottom sheet where the user types a query and picks a city from a paged list.
 * onConfigure builds the CityPickerUI, whose query callback feeds the CommandViewModel's input,
 * and a CityListAdapter that it sets on the UI's RecyclerView. The view model's observed output
 * comes back through LoadCitiesObserver into submitCities, which hands the paging data to the
 * adapter. The adapter's load states drive the UI's loading indicator, and choosing a city hides
 * the sheet before calling onSelectCity. The viewModel, adapter and cityPicker fields are set only
 * in onConfigure, so none of the callbacks that read them may run before it.
 */
package app.city.picker;

import kotlin.Unit;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.location.LocationInfo;
import app.ui.viewmodel.CommandViewModel;

import androidx.paging.PagingData;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;

import com.norletor.mahak.component.picker.city.view.CityPickerUI;
import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class CityPickerDialog extends SheetDialog {

    public static final CityPickerDialog.Companion companion = new CityPickerDialog.Companion(null);
    /**
     * Receives the chosen LocationInfo after the sheet has been told to hide.
     */
    private final Function1 onSelectCity;
    private CommandViewModel viewModel;
    private CityListAdapter adapter;
    private CityPickerUI cityPicker;

    /**
     * init goes to SheetDialog unchanged; a null in either argument throws at the checks below.
     */
    public CityPickerDialog(Function1 init, Function1 onSelectCity) {
        super(init);
        Intrinsics.checkNotNullParameter(init, "init");
        Intrinsics.checkNotNullParameter(onSelectCity, "onSelectCity");
        this.onSelectCity = onSelectCity;
    }

    /**
     * The FragmentManager rebuilds a recreated picker with this; with no init or callback to hand on,
     * SheetDialog closes it.
     */
    public CityPickerDialog() {
        this(given -> Unit.INSTANCE, given -> Unit.INSTANCE);
    }

    /**
     * LoadCitiesObserver calls this with each PagingData the view model emits.
     */
    public static final void onLoadCities(CityPickerDialog dialog, PagingData cities) {
        dialog.submitCities(cities);
    }

    /**
     * Forwards the search text unchanged to the view model; it throws if the UI reports a query
     * before onConfigure has assigned viewModel.
     */
    private static final Unit onSearchQuery(CityPickerDialog dialog, String query) {
        CommandViewModel model = dialog.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            model = null;
        }
        model.setInput(query);
        return Unit.INSTANCE;
    }

    /**
     * Hides the sheet only when the hosting dialog is a BottomSheetDialog (5 is
     * BottomSheetBehavior.STATE_HIDDEN); with any other dialog, or none, the city is still
     * reported.
     */
    private static final Unit onCityChosen(CityPickerDialog dialog, LocationInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Dialog shown = dialog.getDialog();
        BottomSheetDialog sheet;
        if (shown instanceof BottomSheetDialog) {
            sheet = (BottomSheetDialog) shown;
        } else {
            sheet = null;
        }
        if (sheet != null) {
            BottomSheetBehavior behavior = sheet.getBehavior();
            if (behavior != null) {
                behavior.setState(5);
            }
        }
        dialog.onSelectCity.invoke(it);
        return Unit.INSTANCE;
    }

    /**
     * Throws if the adapter reports a state before cityPicker exists.
     */
    private static final Unit onLoadStateChanged(CityPickerDialog dialog, CombinedLoadStates it) {
        Intrinsics.checkNotNullParameter(it, "it");
        CityPickerUI ui = dialog.cityPicker;
        if (ui == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            ui = null;
        }

        // Loading shows only while the refresh state is Loading; any other value turns it off.
        ui.setLoading(Intrinsics.areEqual(it.getRefresh(), LoadState.Loading.INSTANCE));
        return Unit.INSTANCE;
    }

    /**
     * getViewLifecycleOwner throws when the dialog has no view, so this only works while the view
     * exists, and the submission is tied to the view's lifecycle rather than the fragment's.
     */
    private final void submitCities(PagingData data) {
        androidx.paging.PagingDataAdapter pagingAdapter = this.adapter;
        if (pagingAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            pagingAdapter = null;
        }
        pagingAdapter.submitData(this.getViewLifecycleOwner().getLifecycle(), data);
    }

    /**
     * Order matters: the UI must exist before its list gets the adapter, and the adapter must be
     * attached before the view model is observed, because every emitted result goes straight to
     * the adapter.
     */
    @Override
    protected void onConfigure(SheetDialog.SheetBuilder dialogBuilder) {
        Intrinsics.checkNotNullParameter(dialogBuilder, "dialogBuilder");

        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        Function1 onQuery = given -> onSearchQuery(this, (String) given);
        dialogBuilder.bindUi(this.cityPicker = new CityPickerUI(context, onQuery));
        Function1 onChosen = given -> onCityChosen(this, (LocationInfo) given);
        this.adapter = new CityListAdapter(onChosen);
        // Registered before any data is observed, so the first refresh's Loading state reaches the
        // UI.
        this.adapter.addLoadStateListener(given -> onLoadStateChanged(this, (CombinedLoadStates) given));

        CityPickerUI ui = this.cityPicker;
        CommandViewModel model = null;
        if (ui == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            ui = null;
        }

        RecyclerView list = ui.getListSearch();
        CityListAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            listAdapter = null;
        }

        list.setAdapter(listAdapter);
        // A null result from the factory throws here as an uninitialized property.
        CommandViewModel created = CommandViewModel.Factory.get(this);
        this.viewModel = created;
        if (created == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            model = created;
        }

        LifecycleOwner owner = this.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner, "getViewLifecycleOwner(...)");
        model.observe(owner, new LoadCitiesObserver(this));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates a picker with the given callbacks and shows it under a fixed tag; the dialog is
         * returned so the caller can keep a handle to it.
         */
        public final SheetDialog show(FragmentManager fragmentManager,
                                      Function1 init,
                                      Function1 onSelectCity) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(init, "init");
            Intrinsics.checkNotNullParameter(onSelectCity, "onSelectCity");
            CityPickerDialog dialog = new CityPickerDialog(init, onSelectCity);
            dialog.show(fragmentManager, "CITY_PICKER_DIALOG");
            return dialog;
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

}
