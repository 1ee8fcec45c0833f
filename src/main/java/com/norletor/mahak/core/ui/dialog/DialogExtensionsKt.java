/*
 * Entry points that build an AlertDialog and show it at once, starting from a Context, a Fragment
 * or a View. The Fragment and View forms work out a Context and delegate to showAlertDialog. Each
 * $default variant applies Kotlin default arguments: when bit 1 of the mask is set, the
 * dialogTheme style replaces themeRes.
 */
package com.norletor.mahak.core.ui.dialog;

import theme.Styles;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class DialogExtensionsKt {
    public static final void showAlertDialog(Context context, int themeRes, Function1 init) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        // show() triggers the dialog's onCreate, which is when init actually runs against the
        // builder.
        new AlertDialog(context, themeRes, init).show();
    }

    public static void showAlertDialog$default(Context context, int themeRes, Function1 init, int mask, Object unused) {
        if ((mask & 1) != 0) {
            themeRes = Styles.dialogTheme;
        }
        showAlertDialog(context, themeRes, init);
    }

    public static final void showFromFragment(Fragment fragment, int themeRes, Function1 init) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        // requireActivity throws when the fragment is not attached, so this can only be called
        // while the fragment is attached.
        FragmentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        showAlertDialog(activity, themeRes, init);
    }

    public static void showFromFragment$default(Fragment fragment, int themeRes, Function1 init, int mask, Object unused) {
        if ((mask & 1) != 0) {
            themeRes = Styles.dialogTheme;
        }
        showFromFragment(fragment, themeRes, init);
    }

    public static final void showFromView(View view, int themeRes, Function1 init) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        // The dialog is built from whatever context the view carries.
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        showAlertDialog(context, themeRes, init);
    }

    public static void showFromView$default(View view, int themeRes, Function1 init, int mask, Object unused) {
        if ((mask & 1) != 0) {
            themeRes = Styles.dialogTheme;
        }
        showFromView(view, themeRes, init);
    }
}
