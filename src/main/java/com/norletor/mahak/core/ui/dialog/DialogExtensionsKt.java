package com.norletor.mahak.core.ui.dialog;

import theme.Styles;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Shortcuts that build an AlertDialog with the given theme and initializer and show it at once.
 */
public abstract class DialogExtensionsKt {
    public static final void showAlertDialog(Context context, int i, Function1 function1) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(function1, "init");
        new AlertDialog(context, i, function1).show();
    }

    /**
     * Bit 1 of the mask picks the default dialog theme; the initializer has no default and may not
     * be null.
     */
    public static void showAlertDialog$default(Context context, int i, Function1 function1, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = Styles.dialogTheme;
        }
        showAlertDialog(context, i, function1);
    }

    public static final void showFromFragment(Fragment fragment, int i, Function1 function1) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(function1, "init");
        // requireActivity throws when the fragment is not attached, so call this only while it is
        // attached.
        FragmentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        showAlertDialog(activity, i, function1);
    }

    public static void showFromFragment$default(Fragment fragment, int i, Function1 function1, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = Styles.dialogTheme;
        }
        showFromFragment(fragment, i, function1);
    }

    public static final void showFromView(View view, int i, Function1 function1) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(function1, "init");
        // The dialog uses the view's own context, so its theme and window come from whatever hosts
        // the view.
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        showAlertDialog(context, i, function1);
    }

    public static void showFromView$default(View view, int i, Function1 function1, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = Styles.dialogTheme;
        }
        showFromView(view, i, function1);
    }
}
