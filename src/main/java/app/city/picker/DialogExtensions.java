/*
 * Entry points that open the city picker from a Fragment or a FragmentActivity. The fragment
 * variant takes its activity, and both variants end in CityPickerDialog.companion.show with the
 * activity's support FragmentManager. The $default variants use a built-in sheet setup when bit 0
 * of mask is set and the caller's init otherwise. The built-in setup fills the parent, uses full
 * height, removes the dim, adds 16dp padding, and gives the BottomSheetBehavior a hidden, hideable
 * state with a 350dp peek height. The fragment and activity setups differ only in where they get
 * the Context for the dp conversion.
 */
package app.city.picker;

import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko.LayoutsKt;
import org.jetbrains.anko.DimensionsKt;

import kotlin.Unit;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import extensions.NumberKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class DialogExtensions {

    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    public static final SheetDialog showCityPickerFromFragment(Fragment $this$showCityPickerFromFragment, Function1 init, Function1 onSelectCity) {
        Intrinsics.checkNotNullParameter($this$showCityPickerFromFragment, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        Intrinsics.checkNotNullParameter(onSelectCity, "onSelectCity");
        FragmentActivity activity = $this$showCityPickerFromFragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        return showCityPicker(activity, init, onSelectCity);
    }

    /**
     * The sheet is added to the activity's support FragmentManager, not to a fragment's child
     * manager.
     */
    public static final SheetDialog showCityPicker(FragmentActivity $this$showCityPicker, Function1 init, Function1 onSelectCity) {
        Intrinsics.checkNotNullParameter($this$showCityPicker, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        Intrinsics.checkNotNullParameter(onSelectCity, "onSelectCity");
        CityPickerDialog.Companion companion = CityPickerDialog.companion;
        FragmentManager manager = $this$showCityPicker.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
        return companion.show(manager, init, onSelectCity);
    }

    /**
     * With mask 1 the built-in setup replaces init, so the passed init is ignored; with mask 0,
     * init is used as given and must be non-null. The lambda runs later, when the sheet is
     * configured, and captures the fragment for that moment.
     */
    public static SheetDialog showCityPickerFromFragment$default(Fragment fragment,
                                                                 Function1 init,
                                                                 Function1 onSelectCity, int mask, Object marker) {
        Function1 config;
        if ((mask & 1) != 0) {
            config = given -> configureFragmentSheet(fragment, (SheetDialog.SheetBuilder) given);
        } else {
            config = init;
        }

        return showCityPickerFromFragment(fragment, config, onSelectCity);
    }

    public static SheetDialog showCityPicker$default(FragmentActivity activity,
                                                     Function1 init,
                                                     Function1 onSelectCity, int mask, Object marker) {
        Function1 config;
        if ((mask & 1) != 0) {
            config = given -> configureActivitySheet(activity, (SheetDialog.SheetBuilder) given);
        } else {
            config = init;
        }
        return showCityPicker(activity, config, onSelectCity);
    }

    private static final Unit configureFragmentSheet(Fragment $this_showCityPickerFromFragment, SheetDialog.SheetBuilder $this$showCityPickerFromFragment) {
        Intrinsics.checkNotNullParameter($this$showCityPickerFromFragment, "<this>");
        // Both dimensions match the parent, and a dim amount of 0 leaves the content behind the
        // sheet undimmed.
        $this$showCityPickerFromFragment.setLayoutParams(new ViewGroup.LayoutParams(LayoutsKt.getMatchParent(), LayoutsKt.getMatchParent()));
        $this$showCityPickerFromFragment.setFullHeight(true);
        $this$showCityPickerFromFragment.getWindowConfig().setDimAmount(0.0F);
        $this$showCityPickerFromFragment.setExpandedState(4);
        // Only the top padding, 16dp, is set; the other sides are 0.
        $this$showCityPickerFromFragment.setPaddings(NumberKt.dpToPx(16), 0, 0, 0);
        // The behavior callback runs later with the sheet's BottomSheetBehavior and still needs
        // the fragment to obtain a Context.
        $this$showCityPickerFromFragment.setBehavior(given -> expandFragmentSheet($this_showCityPickerFromFragment, (BottomSheetBehavior) given));
        return Unit.INSTANCE;
    }

    private static final Unit expandFragmentSheet(Fragment $this_showCityPickerFromFragment, BottomSheetBehavior $this$sheetBehavior) {
        Intrinsics.checkNotNullParameter($this$sheetBehavior, "$this$sheetBehavior");
        // 5 is BottomSheetBehavior.STATE_HIDDEN.
        $this$sheetBehavior.setState(5);
        $this$sheetBehavior.setHideable(true);

        Context context = $this_showCityPickerFromFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        // dip scales 350 by the screen density, so a density of 2.0 gives a peek height of 700 px.
        $this$sheetBehavior.setPeekHeight(DimensionsKt.dip(context, 350));
        return Unit.INSTANCE;
    }

    private static final Unit ignoreSlide(_FrameLayout $this$ignoreSlide) {
        Intrinsics.checkNotNullParameter($this$ignoreSlide, "<this>");
        return Unit.INSTANCE;
    }

    /**
     * Same settings as configureFragmentSheet; only the source of the Context differs.
     */
    private static final Unit configureActivitySheet(FragmentActivity $this_showCityPicker, SheetDialog.SheetBuilder $this$showCityPicker) {
        Intrinsics.checkNotNullParameter($this$showCityPicker, "<this>");
        $this$showCityPicker.setLayoutParams(new ViewGroup.LayoutParams(LayoutsKt.getMatchParent(), LayoutsKt.getMatchParent()));
        $this$showCityPicker.setFullHeight(true);
        $this$showCityPicker.getWindowConfig().setDimAmount(0.0F);
        $this$showCityPicker.setExpandedState(4);
        $this$showCityPicker.setPaddings(NumberKt.dpToPx(16), 0, 0, 0);
        $this$showCityPicker.setBehavior(given -> expandActivitySheet($this_showCityPicker, (BottomSheetBehavior) given));
        return Unit.INSTANCE;
    }

    private static final Unit expandActivitySheet(FragmentActivity $this_showCityPicker, BottomSheetBehavior $this$sheetBehavior) {
        Intrinsics.checkNotNullParameter($this$sheetBehavior, "$this$sheetBehavior");
        $this$sheetBehavior.setState(5);
        $this$sheetBehavior.setHideable(true);
        // The activity itself is a Context, so no requireContext call is needed here.
        $this$sheetBehavior.setPeekHeight(DimensionsKt.dip($this_showCityPicker, 350));
        return Unit.INSTANCE;
    }

    private static final Unit ignoreActivitySlide(_FrameLayout $this$ignoreActivitySlide) {
        Intrinsics.checkNotNullParameter($this$ignoreActivitySlide, "<this>");
        return Unit.INSTANCE;
    }

}
