package extensions;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import fg.t_2;

public abstract class DialogKt {
    /**
     * Resolves the color from the dialog's own context, with the same 0 on failure as getColor.
     */
    public static final int getDialogColor(@NonNull Dialog dialog, int i) {
        t_2.i(dialog, "<this>");
        Context context = dialog.getContext();
        t_2.h(context, "getContext(...)");
        return ContextColorKt.getColor(context, i);
    }
}
