package extensions;

import org.jetbrains.anko.ServicesKt;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.m_2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityKt {
    /**
     * Without a focused view there is no window token, so nothing is hidden.
     */
    public static final void hideKeyboard(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            // Flags 0 passes no hide options.
            ServicesKt.getInputMethodManager(activity).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @NonNull
    public static final f.b_2 registerActivityResult(@NonNull m_2 activity, @NonNull f.a_2 callback, @NonNull g.a_2 contract) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(contract, "contract");
        f.b_2 launcher = activity.W3(contract, callback);
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResult(...)");
        return launcher;
    }
}
