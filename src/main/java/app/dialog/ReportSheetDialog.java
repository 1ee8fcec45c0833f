/*
 * Shows a report sheet for a question id and type. show passes a builder lambda to
 * FragmentDialogKt.createDialog, and sheetDialogContent fills the sheet with the report message
 * and a SheetReportUI. The UI's two callbacks lead back to the same builder: one sets whether the
 * sheet is cancelable and the other hides it. A DismissOnDestroyObserver ties the sheet to the
 * activity's lifecycle.
 */
package app.dialog;

import kotlin.Unit;

import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.norletor.mahak.core.ui.dialog.FragmentDialogKt;
import com.norletor.mahak.core.ui.dialog.SheetDialog;
import com.norletor.mahak.module.report.view.SheetReportUI;

import kotlin.jvm.internal.Intrinsics;

import app.data.ResourceIds;

public final class ReportSheetDialog {

    public static final ReportSheetDialog INSTANCE = new ReportSheetDialog();

    private ReportSheetDialog() {
    }

    /**
     * This runs inside createDialog's builder, and each call registers a new observer on
     * activity.getLifecycle().
     */
    private static final Unit sheetDialogContent(FragmentActivity activity, long questionId, int type, SheetDialog.SheetBuilder sheetBuilder) {
        Intrinsics.checkNotNullParameter(sheetBuilder, "$this$sheetDialog");

        // Hide the sheet once the hosting activity is destroyed
        activity.getLifecycle().addObserver(new DismissOnDestroyObserver(sheetBuilder, activity));

        sheetBuilder.setMessageResId(ResourceIds.reportMessage);
        // The first callback's argument is cast to boolean, which unboxes it, so a null value
        // would throw NullPointerException. The second callback hides the sheet through the same
        // builder.
        sheetBuilder.bindUi(new SheetReportUI(sheetBuilder.getContext(), questionId, type,
                it -> applyCancelable(sheetBuilder, (boolean) it),
                () -> dismissSheet(sheetBuilder)
        ));
        return Unit.INSTANCE;
    }

    private static final Unit applyCancelable(SheetDialog.SheetBuilder sheetBuilder, boolean isCancelable) {
        sheetBuilder.setCancelable(isCancelable);
        return Unit.INSTANCE;
    }

    private static final Unit dismissSheet(SheetDialog.SheetBuilder sheetBuilder) {
        sheetBuilder.hideSheet();
        return Unit.INSTANCE;
    }

    /**
     * id becomes the SheetReportUI's question id. Each call builds a new dialog and registers a
     * new observer.
     */
    public final void show(FragmentActivity activity, long id, int type) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentDialogKt.createDialog(activity, (sheetBuilder) -> {
            return sheetDialogContent(activity, id, type, (SheetDialog.SheetBuilder) sheetBuilder);
        });
    }

    /**
     * Keeps references to the sheet builder and the activity until ON_DESTROY arrives, when it
     * hides the sheet and unregisters itself.
     */
    public static final class DismissOnDestroyObserver implements LifecycleEventObserver {
        final SheetDialog.SheetBuilder sheetBuilder;
        final FragmentActivity activity;

        DismissOnDestroyObserver(SheetDialog.SheetBuilder sheetBuilder, FragmentActivity activity) {
            this.sheetBuilder = sheetBuilder;
            this.activity = activity;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(event, "event");
            // Every other lifecycle event is ignored. The sheet is hidden before the observer
            // removes itself.
            if (event == Lifecycle.Event.ON_DESTROY) {
                sheetBuilder.hideSheet();
                // The observer is removed from the same lifecycle it was added to.
                activity.getLifecycle().removeObserver(this);
            }
        }
    }

}
