/*
 * Two Activity helpers. One hides the soft keyboard for whichever view has focus. The other
 * registers an activity-result contract and callback with a FragmentActivity and returns the
 * launcher.
 */
package extensions;

import org.jetbrains.anko.ServicesKt;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityKt {
    public static final void hideKeyboard(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing happens.
        if (currentFocus != null) {
            ServicesKt.getInputMethodManager(activity).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @NonNull
    public static final ActivityResultLauncher registerActivityResult(@NonNull FragmentActivity activity, @NonNull ActivityResultCallback callback, @NonNull ActivityResultContract contract) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(contract, "contract");
        // AndroidX requires this registration before the activity reaches the STARTED state;
        // calling it later throws IllegalStateException.
        ActivityResultLauncher launcher = activity.registerForActivityResult(contract, callback);
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResult(...)");
        return launcher;
    }
}
