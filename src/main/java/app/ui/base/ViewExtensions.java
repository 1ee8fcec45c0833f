/*
 * View helpers that defer a task until the next layout pass, show or hide the soft keyboard,
 * enable or disable a whole view subtree, test for right-to-left layout and set a text color from
 * a resource.
 */
package app.ui.base;

import org.jetbrains.anko.ServicesKt;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ViewExtensions {
    /**
     * The command runs on the next global layout of the view's tree; if no layout pass happens, it
     * never runs.
     */
    public static final void runWhenLaidOut(View view, Function0<Unit> command) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(command, "command");
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, on the first layout pass
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                command.invoke();
            }
        });
    }

    public static final void hideKeyboard(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        InputMethodManager inputMethodManager = ServicesKt.getInputMethodManager(context);
        // The window token ties the request to this view's window; flag 0 adds no extra hide
        // options.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Depth-first: the view itself is set first, then each child and its descendants in child
     * order.
     */
    public static final void setEnabledRecursively(View view, boolean enabled) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setEnabledRecursively(vg.getChildAt(i), enabled);
            }
        }
    }

    public static final boolean isRtl(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // 1 is the value of View.LAYOUT_DIRECTION_RTL.
        return view.getLayoutDirection() == 1;
    }

    public static final void setTextColorRes(TextView textView, int colorRes) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // A null theme resolves the color without applying theme attributes.
        textView.setTextColor(ResourcesCompat.getColor(textView.getResources(), colorRes, (Resources.Theme) null));
    }

    public static final void showKeyboard(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        // Focus is requested first because the keyboard is shown for the view that has focus.
        editText.requestFocus();
        Context context = editText.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        InputMethodManager inputMethodManager = ServicesKt.getInputMethodManager(context);
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        inputMethodManager.showSoftInput(editText, 2);
    }
}
