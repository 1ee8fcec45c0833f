/*
 * Sets the activity's content view to the view that ui builds and returns that same ui, so callers
 * keep a typed reference to it.
 */
package app.ui.base;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityUiExtensions {
    public static final <T extends BaseAnkoView> T attachUi(Activity activity, T ui) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(ui, "ui");
        activity.setContentView(ui.createView());
        return ui;
    }
}
