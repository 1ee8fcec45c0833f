/*
 * Opens a SheetDialog from a FragmentActivity through MediaGuideDialog.FACTORY, using the
 * activity's support FragmentManager. The five-argument overload can swap in a default setup
 * function, then delegates to the three-argument one, which passes both functions to the factory's
 * show and returns its dialog.
 */
package app.ui.sheet;

import kotlin.Unit;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.functions.Function1;

import views.DimensionUtils;
import views.FrameContainer;
import views.LayoutSizes;

public abstract class BottomSheetDialogs {

    public static final SheetDialog showDialog(androidx.fragment.app.FragmentActivity activity, Function1 init, Function1 onSelectCity) {
        MediaGuideDialog.Companion fac = MediaGuideDialog.FACTORY;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        return fac.show(fragmentManager, init, onSelectCity);
    }

    // Bit 0 of mask replaces function1 with the default sheet setup.
    public static SheetDialog showDialog(androidx.fragment.app.FragmentActivity activity, Function1 function1, Function1 function12, int mask, Object marker) {
        // With mask 1 or 3 the caller's function1 is discarded; with mask 0 or 2 it is passed on
        // as given.
        if ((mask & 1) != 0) {
            function1 = (Function1) new Function1<SheetDialog.SheetBuilder, Unit>() {
                public final Unit invoke(SheetDialog.SheetBuilder showSheetDialog) {
                    // The default setup sizes the sheet to match parent both ways, makes it
                    // cancelable, removes container elevation and sets initial state 4.
                    showSheetDialog.setLayoutParams(new ViewGroup.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent()));
                    showSheetDialog.setCancelable(true);
                    showSheetDialog.getContainer().setElevation(0.0f);
                    showSheetDialog.setInitialState(4);
                    showSheetDialog.sheetBehavior(new Function1<BottomSheetBehavior, Unit>() {
                        public final Unit invoke(BottomSheetBehavior sheetBehavior) {
                            sheetBehavior.W0(5);
                            // Both 350 values pass through DimensionUtils.dp with the activity
                            // before reaching the behavior.
                            sheetBehavior.P0(DimensionUtils.dp(activity, 350));
                            sheetBehavior.R0(DimensionUtils.dp(activity, 350));
                            return Unit.INSTANCE;
                        }
                    });
                    // The container callback does nothing and just returns Unit.
                    showSheetDialog.configureContainer(new Function1<FrameContainer, Unit>() {
                        public final Unit invoke(FrameContainer ignoreEvent) {
                            return Unit.INSTANCE;
                        }
                    });

                    return Unit.INSTANCE;

                }

            };
        }
        return showDialog(activity, function1, function12);
    }


}
