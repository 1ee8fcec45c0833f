package extensions;

import Ei.w0_2;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.m_2;

import fg.t_2;

public abstract class ActivityKt {
    /**
     * Without a focused view there is no window token, so nothing is hidden.
     */
    public static final void hideKeyboard(@NonNull Activity activity) {
        t_2.i(activity, "<this>");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            // Flags 0 passes no hide options.
            w0_2.d(activity).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @NonNull
    public static final f.b_2 registerActivityResult(@NonNull m_2 activity, @NonNull f.a_2 callback, @NonNull g.a_2 contract) {
        t_2.i(activity, "<this>");
        t_2.i(callback, "callback");
        t_2.i(contract, "contract");
        f.b_2 launcher = activity.W3(contract, callback);
        t_2.h(launcher, "registerForActivityResult(...)");
        return launcher;
    }
}
