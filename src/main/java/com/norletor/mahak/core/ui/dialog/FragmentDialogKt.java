/*
 * Creates a SheetDialog for a FragmentActivity by passing the activity's support FragmentManager
 * and the init block to SheetDialog.Companion.newInstance. It returns the dialog that newInstance
 * produces.
 */
package com.norletor.mahak.core.ui.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class FragmentDialogKt {
    public static final SheetDialog createDialog(FragmentActivity fragmentActivity, Function1 init) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(init, "init");
        SheetDialog.Companion companion = SheetDialog.Companion;
        // newInstance receives the support FragmentManager of androidx, not the framework's own
        // manager.
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        return companion.newInstance(fragmentManager, init);
    }
}
