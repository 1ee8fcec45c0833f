/*
 * Shows a Respond as an alert whose title is its message and whose body is its errors, one per
 * line. Nothing is shown when the message is null.
 */
package app.helpers;

import kotlin.Unit;

import android.content.Context;

import com.norletor.mahak.core.data.model.Respond;
import com.norletor.mahak.core.ui.dialog.AlertDialog;
import com.norletor.mahak.core.ui.dialog.DialogExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import resources.DialogResIds;

public abstract class RespondDialogKt {

    public static final void showRespondMessage(final Respond respond, Context context) {
        Intrinsics.checkNotNullParameter(respond, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        final String message = respond.getMessage();
        if (message != null) {
            DialogExtensionsKt.show(context, DialogResIds.respondAlert,
                    obj -> RespondDialogKt.buildMessageDialog(message, respond, (AlertDialog.AlertDialogBuilder) obj));
        }
    }

    private static final Unit buildMessageDialog(String str, Respond respond, AlertDialog.AlertDialogBuilder alertDialogBuilder) {
        String str2;
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "$this$alert");
        alertDialogBuilder.setTitle(str);
        // Errors are joined with a line break between entries and none at either end: errors a and
        // b give a, a line break, then b. An empty list gives an empty body.
        Iterable<String> errors = respond.getErrors();
        if (errors != null) {
            StringBuilder sb = new StringBuilder();
            for (String str3 : errors) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(str3);
            }
            str2 = sb.toString();
            if (str2 == null) {
                str2 = "";
            }
            alertDialogBuilder.setMessage(str2);
            return Unit.INSTANCE;
        }
        // A null error list also leaves the dialog with an empty message rather than an unset one.
        str2 = "";
        alertDialogBuilder.setMessage(str2);
        return Unit.INSTANCE;
    }
}
