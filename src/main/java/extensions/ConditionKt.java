/*
 * Small condition helpers: checking whether the default locale lays out right to left, running an
 * action when a flag is true or false and reporting whether it ran, and turning an empty list into
 * null.
 */
package extensions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

public abstract class ConditionKt {
    public static final boolean isRtl() {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
        return TextUtils.getLayoutDirectionFromLocale(locale) == 1;
    }

    public static final boolean runIfFalse(boolean condition, @NonNull Function0 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // The action runs only when condition is false, and the return value says whether it ran.
        if ((condition ? (char) 0 : (char) 1) == 1) {
            action.invoke();
            return true;
        }
        return false;
    }

    @Nullable
    public static final List<?> nullIfEmpty(@NonNull List<?> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // A non-empty list is returned as the same instance.
        if (!list.isEmpty()) {
            return list;
        }
        return null;
    }

    public static final boolean runIfTrue(boolean condition, Function0 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Returns true only when the action was invoked.
        if (condition) {
            action.invoke();
            return true;
        }
        return false;
    }
}
