/*
 * Context helpers for Activity control, theme and resource lookup, permissions, the back
 * dispatcher, status bar height and launching activities. Most of them act only when the context
 * is of the right type, such as an Activity or FragmentActivity, and quietly do nothing otherwise.
 * getThemeTypeface relies on getThemeResourceId to read the font attribute of a style and then
 * loads the font through getFont.
 */
package extensions;

import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.ServicesKt;

import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public abstract class ContextKt {
    @Nullable
    public static final Unit finishActivity(@NonNull Context context) {
        Unit unit;
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Contexts that are not an Activity, such as the application context, finish nothing and
        // give null; Unit signals that finish was called.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            activity.finish();
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }

    @Nullable
    public static final Typeface getThemeTypeface(@NonNull Context context, int styleRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Reads one attribute from styleRes. A result of 0 or less means nothing was resolved,
        // which gives null.
        int themeResourceId = getThemeResourceId(context, styleRes, androidx.appcompat.R.attr.fontFamily);
        if (themeResourceId > 0) {
            return getFont(context, themeResourceId);
        }
        return null;
    }

    @Nullable
    public static final Drawable getDrawable(@NonNull Context context, int drawableRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Passing the context theme lets drawables that reference theme attributes resolve them.
        return ResourcesCompat.getDrawable(context.getResources(), drawableRes, context.getTheme());
    }

    public static final int getDrawableId(@NonNull Context context, @NonNull String name) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        // getIdentifier looks only in this app's package and returns 0 when no drawable has that
        // name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Nullable
    public static final Typeface getFont(@NonNull Context context, int fontRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return ResourcesCompat.getFont(context, fontRes);
    }

    /**
     * No permissions gives true. The loop stops at the first permission not granted.
     */
    public static final boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            String permission = permissions[i];
            i++;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final void invokeBackPressed(@NonNull Context context) {
        OnBackPressedDispatcher onBackPressedDispatcher;
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Contexts that are not a FragmentActivity are ignored.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (activity == null || (onBackPressedDispatcher = activity.getOnBackPressedDispatcher()) == null) {
            return;
        }
        // The dispatcher runs its registered callbacks and falls back to the activity's default
        // back handling when none is enabled.
        onBackPressedDispatcher.onBackPressed();
    }

    public static final int getStatusBarHeight(@NonNull Context context) {
        int height;
        Intrinsics.checkNotNullParameter(context, "<this>");
        // On API 30 and above the real status bar inset is read from the current window metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = ServicesKt.getWindowManager(context).getCurrentWindowMetrics();
            height = currentWindowMetrics.getWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
        } else {
            // Older versions use a fixed 24 dp converted to pixels, for example 66 px at density
            // 2.75.
            height = DimensionsKt.dip(context, 24);
        }
        return height;
    }

    public static final int getThemeResourceId(@NonNull Context context, int styleRes, int attr) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // The single-attribute array means the value sits at index 0.
        TypedArray attributes = context.obtainStyledAttributes(styleRes, new int[]{attr});
        Intrinsics.checkNotNullExpressionValue(attributes, "obtainStyledAttributes(...)");
        // A default of 0 is returned when the attribute is missing or is not a resource reference.
        int resourceId = attributes.getResourceId(0, 0);
        // recycle must come after reading, because a recycled TypedArray cannot be read again.
        attributes.recycle();
        return resourceId;
    }

    public static final void startActivityWith(@NonNull Context context, @NonNull Class<?> target, @NonNull Function1 build) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(build, "build");
        Intent intent = new Intent(context, target);
        // build can add extras and flags before the launch; when context is not an Activity,
        // Android requires FLAG_ACTIVITY_NEW_TASK, and only build can add it here.
        build.invoke(intent);
        context.startActivity(intent);
    }
}
