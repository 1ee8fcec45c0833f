package extensions;

import kotlin.Result;
import kotlin.ResultKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextColorKt {
    public static final int getColorFromHolder(@NonNull app.ui.base.BaseAnkoView holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "<this>");
        return getColor(holder.getCtx(), i);
    }

    public static final int getColorFromView(@NonNull View view, int i) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return getColor(context, i);
    }

    /**
     * Failures give 0, the same value as fully transparent black. Use getColorOrNull to tell the
     * two apart.
     */
    public static final int getColor(@NonNull Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return getColorOrDefault(context, i, 0);
    }

    public static final int getColorFromFragment(@NonNull Fragment fragment, int i) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return getColor(context, i);
    }

    public static final int getColorOrDefault(@NonNull Context context, int i, int defaultColor) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Integer colorOrNull = getColorOrNull(context, i);
        // A lookup that produced no Integer falls back to defaultColor.
        return colorOrNull != null ? colorOrNull.intValue() : defaultColor;
    }

    @Nullable
    public static final Integer getColorOrNull(@NonNull Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Object result;
        // Any Throwable from the lookup is caught here rather than propagated.
        try {
            Result.Companion resultCompanion = Result.Companion;
            result = Integer.valueOf(androidx.core.content.ContextCompat.getColor(context, i));
        } catch (Throwable e) {
            Result.Companion resultCompanion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        return (Integer) ((result instanceof Result.Failure) ? null : result);
    }

    @Nullable
    public static final ColorStateList getColorStateList(@NonNull Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return androidx.core.content.res.ResourcesCompat.getColorStateList(context.getResources(), i, null);
    }
}
