/*
 * Opens the log dialog from an activity by passing its support fragment manager to the dialog
 * companion's show method, and returns the dialog that show returns.
 */
package com.norletor.mahak.view.other.log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class LogFragmentKt {
    public static final LogDialog obtainLogView(FragmentActivity fragmentActivity) {
        // A null activity is rejected before the fragment manager is looked up.
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        LogDialog.Companion companion = LogDialog.Companion;
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        return companion.show(supportFragmentManager);
    }
}
