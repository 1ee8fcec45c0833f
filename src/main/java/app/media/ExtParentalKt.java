/*
 * Shows a bottom sheet that asks the user to pass an adult check before an action runs.
 * doWithAdultCheck configures the sheet through sheetDialog, and its UI factory adds a y0_2 view
 * whose content is ParentalContent. ParentalContent and then ParentalInnerContent receive the same
 * sheet builder and action, so the innermost callback can hide this exact sheet and decide whether
 * the action runs.
 */
package app.media;

import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;

import Pf.Unit;

import android.content.Context;

import androidx.compose.ui.platform.y0_2;
import androidx.fragment.app.FragmentActivity;

import app.ui.StringRes;

import com.norletor.mahak.core.ui.dialog.FragmentDialogKt;
import com.norletor.mahak.core.ui.dialog.SheetDialog;

import extensions.NumberKt;

import fg.Intrinsics;

import J0.ComposableLambdaKt;

import kotlin.jvm.functions.Function0;

public abstract class ExtParentalKt {
    /**
     * The action is not run here; it only runs later, if the sheet's content reports a true result
     * through ParentalInnerContent.onCheckedChanged.
     */
    public static final void doWithAdultCheck(FragmentActivity host, Function0 action) {
        Intrinsics.checkNotNullParameter(host, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        FragmentDialogKt.sheetDialog(host, given -> {
            SheetDialog.SheetBuilder sheetBuilder = (SheetDialog.SheetBuilder) given;
            Intrinsics.checkNotNullParameter(sheetBuilder, "$this$sheetDialog");
            sheetBuilder.setTheme(StringRes.adultCheck);
            sheetBuilder.setPadding(NumberKt.dpToPx(0));
            // This factory adds nothing to the frame it receives.
            sheetBuilder.setNegativeButtonFactory(layout -> {
                Intrinsics.checkNotNullParameter((_FrameLayout) layout, "<this>");
                return Unit.INSTANCE;
            });
            sheetBuilder.setUiFactory(frame -> {
                _LinearLayout container = (_LinearLayout) frame;
                Intrinsics.checkNotNullParameter(container, "<this>");
                Context context = container.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                y0_2 composeView = new y0_2(context, null, 0, 6, null);
                // Key 1108277029 matches the trace key inside ParentalContent.content; passing
                // sheetBuilder down lets the inner callback hide this sheet.
                composeView.setContent(ComposableLambdaKt.composableLambdaInstance(1108277029, true,
                        new ParentalContent(sheetBuilder, action)));
                // The content view is added to the container handed to the UI factory by the
                // sheet.
                AnkoInternals.INSTANCE.addView(container, composeView);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }
}
