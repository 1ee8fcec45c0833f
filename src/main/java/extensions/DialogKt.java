/*
 * Resolves a color resource through the dialog's context via ContextColorKt.getColor, so a color
 * that cannot be resolved gives 0.
 */
package extensions;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public abstract class DialogKt {
    public static final int getDialogColor(@NonNull Dialog dialog, int colorRes) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Context context = dialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return ContextColorKt.getColor(context, colorRes);
    }
}
