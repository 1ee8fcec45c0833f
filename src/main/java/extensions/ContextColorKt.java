/*
 * Resolves color resources from a holder, a View, a Context, a Fragment or a Dialog context. Every
 * path funnels into getColorOrNull, which catches any failure and gives null. getColorOrDefault
 * turns that null into a fallback, and getColor uses 0 as the fallback. A separate helper loads a
 * ColorStateList.
 */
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
    public static final int getColorFromHolder(@NonNull app.ui.base.BaseAnkoView holder, int colorRes) {
        Intrinsics.checkNotNullParameter(holder, "<this>");
        return getColor(holder.getCtx(), colorRes);
    }

    public static final int getColorFromView(@NonNull View view, int colorRes) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return getColor(context, colorRes);
    }

    /**
     * A resource that cannot be resolved yields 0, which is indistinguishable from a transparent
     * color.
     */
    public static final int getColor(@NonNull Context context, int colorRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return getColorOrDefault(context, colorRes, 0);
    }

    public static final int getColorFromFragment(@NonNull Fragment fragment, int colorRes) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // requireContext throws IllegalStateException when the fragment is not attached.
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return getColor(context, colorRes);
    }

    public static final int getColorOrDefault(@NonNull Context context, int colorRes, int defaultColor) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Integer colorOrNull = getColorOrNull(context, colorRes);
        return colorOrNull != null ? colorOrNull.intValue() : defaultColor;
    }

    @Nullable
    public static final Integer getColorOrNull(@NonNull Context context, int colorRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Object result;
        // Works like Kotlin runCatching: any Throwable, such as a missing resource, is wrapped as
        // a Result failure instead of being thrown.
        try {
            result = Integer.valueOf(androidx.core.content.ContextCompat.getColor(context, colorRes));
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // A failure becomes null; otherwise the boxed color is returned.
        return (Integer) ((result instanceof Result.Failure) ? null : result);
    }

    @Nullable
    public static final ColorStateList getColorStateList(@NonNull Context context, int colorRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // The theme passed is null, so theme attributes inside the list are not resolved against
        // this context's theme.
        return androidx.core.content.res.ResourcesCompat.getColorStateList(context.getResources(), colorRes, null);
    }
}
