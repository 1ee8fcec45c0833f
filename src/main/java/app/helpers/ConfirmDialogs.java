/*
 * Builds permission options that answer a refused request with alert dialogs. One dialog lets the
 * user ask for the permissions again, and the other sends them to the app's settings screen.
 * createDialogRequest wires two handlers into PermissionsOptions, and each handler shows a dialog
 * through the dialog extensions. The dialog's builder fills in the shared title, message and
 * buttons, and its confirm button calls back into the PermissionRequest the handler was given.
 * Both dialogs use the same texts, so only the confirm action tells them apart.
 */
package app.helpers;

import kotlin.Unit;

import android.content.Context;

import appconfig.StringIds;

import com.norletor.mahak.core.ui.dialog.AlertDialog;
import com.norletor.mahak.core.ui.dialog.DialogExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.permissions.PermissionRequest;
import app.permissions.PermissionsOptions;

public final class ConfirmDialogs {
    /**
     * Shared single instance; the private constructor below keeps any other instance from being
     * made.
     */
    public static final ConfirmDialogs instance = new ConfirmDialogs();

    private ConfirmDialogs() {
    }

    public final PermissionsOptions createDialogRequest(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both text arguments read the same message resource, so the two prompts carried by the
        // options show identical wording.
        String string = context.getString(StringIds.permissionMessage);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = context.getString(StringIds.permissionMessage);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        // The first handler leads to a retry dialog and the second to a settings dialog;
        // PermissionsOptions decides when each one runs. The same context is used both to show the
        // dialog and to open the settings screen.
        return new PermissionsOptions(true, string, true, string2,
                obj -> ConfirmDialogs.showRetryDialog(context, (PermissionRequest) obj),
                obj -> ConfirmDialogs.showCancelDialog(context, context, (PermissionRequest) obj),
                null, 64, null);
    }

    private static final Unit showRetryDialog(final Context context, final PermissionRequest permissionRequest2) {
        Intrinsics.checkNotNullParameter(permissionRequest2, "req");
        DialogExtensionsKt.showAlertDialog$default(context, 0,
                obj -> ConfirmDialogs.buildRetryDialog(permissionRequest2, (AlertDialog.AlertDialogBuilder) obj), 1, null);
        return Unit.INSTANCE;
    }

    private static final Unit buildRetryDialog(final PermissionRequest permissionRequest2, AlertDialog.AlertDialogBuilder alertDialogBuilder) {
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "$this$alert");
        alertDialogBuilder.setTitleRes(StringIds.permissionTitle);
        alertDialogBuilder.setMessageRes(StringIds.permissionMessage);
        AlertDialog.AlertDialogBuilder.setPositiveButtonRes$default(alertDialogBuilder, StringIds.permissionConfirm, 0,
                () -> ConfirmDialogs.retry(permissionRequest2), 2, null);
        // The cancel button is given no handler of its own.
        AlertDialog.AlertDialogBuilder.setNegativeButtonRes$default(alertDialogBuilder, StringIds.permissionCancel, 0, null, 6, null);
        return Unit.INSTANCE;
    }

    private static final Unit retry(PermissionRequest permissionRequest2) {
        permissionRequest2.requestPermissions();
        return Unit.INSTANCE;
    }

    /**
     * The first context shows the dialog; the second is kept for openAppSettings when the user
     * confirms.
     */
    private static final Unit showCancelDialog(final Context context, final Context context2, final PermissionRequest permissionRequest2) {
        Intrinsics.checkNotNullParameter(permissionRequest2, "req");
        DialogExtensionsKt.showAlertDialog$default(context, 0,
                obj -> ConfirmDialogs.buildCancelDialog(permissionRequest2, context2, (AlertDialog.AlertDialogBuilder) obj), 1, null);
        return Unit.INSTANCE;
    }

    private static final Unit buildCancelDialog(final PermissionRequest permissionRequest2, final Context context, AlertDialog.AlertDialogBuilder alertDialogBuilder) {
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "$this$alert");
        alertDialogBuilder.setTitleRes(StringIds.permissionTitle);
        alertDialogBuilder.setMessageRes(StringIds.permissionMessage);
        AlertDialog.AlertDialogBuilder.setPositiveButtonRes$default(alertDialogBuilder, StringIds.permissionConfirm, 0,
                () -> ConfirmDialogs.cancel(permissionRequest2, context), 2, null);
        AlertDialog.AlertDialogBuilder.setNegativeButtonRes$default(alertDialogBuilder, StringIds.permissionCancel, 0, null, 6, null);
        return Unit.INSTANCE;
    }

    private static final Unit cancel(PermissionRequest permissionRequest2, Context context) {
        permissionRequest2.openAppSettings(context);
        return Unit.INSTANCE;
    }
}
