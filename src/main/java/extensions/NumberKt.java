/*
 * Number helpers for Android: lightening or darkening a color by shifting its HSL lightness,
 * converting dp and sp to pixels with the system display metrics, and formatting millisecond
 * durations. The duration formatters take the absolute value and split it into hours modulo 24,
 * minutes and seconds, so whole days are dropped. The int overloads widen to long and delegate.
 */
package extensions;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public abstract class NumberKt {
    @ColorInt
    public static final int lightenColor(@ColorInt int color, float amount) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        // Lightness runs from 0 to 1: 0.5 plus 0.2 gives 0.7, and the result is clamped at 1.
        // HSLToColor returns an opaque color, so any alpha in the input is lost.
        hsl[2] = Math.min(hsl[2] + amount, 1.0f);
        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }

    @ColorInt
    public static final int darkenColor(@ColorInt int color, float amount) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        // Lightness is lowered and clamped at 0.
        hsl[2] = Math.max(hsl[2] - amount, 0.0f);
        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }

    public static final int dpToPx(@NonNull Number number) {
        Intrinsics.checkNotNullParameter(number, "<this>");
        // The cast truncates toward zero: 10 dp at density 2.625 is 26.25, giving 26. The system
        // resources are used, not any particular Context.
        return (int) dpToPxFloat(number);
    }

    public static final float dpToPxFloat(@NonNull Number number) {
        Intrinsics.checkNotNullParameter(number, "<this>");
        return Resources.getSystem().getDisplayMetrics().density * number.floatValue();
    }

    public static final int spToPx(@NonNull Number number) {
        Intrinsics.checkNotNullParameter(number, "<this>");
        return (int) spToPxFloat(number);
    }

    public static final float spToPxFloat(@NonNull Number number) {
        Intrinsics.checkNotNullParameter(number, "<this>");
        // scaledDensity includes the user's font scale: density 2 with font scale 1.3 gives 2.6,
        // so 14 sp becomes 36.4 and the int variant gives 36.
        return Resources.getSystem().getDisplayMetrics().scaledDensity * number.floatValue();
    }

    @NonNull
    public static final String formatDuration(long millis) {
        // The sign is dropped. For 3,723,045 ms: millisPart is 45, seconds 3, minutes 62 % 60 = 2,
        // and hours 1.
        long millisPart = Math.abs(millis) % 1000;
        long totalSeconds = Math.abs(millis) / 1000;
        long sixty = 60;
        long seconds = totalSeconds % sixty;
        long minutes = (Math.abs(millis) / 60000) % sixty;
        long hours = (Math.abs(millis) / 3600000) % 24;
        StringBuilder sb = new StringBuilder();
        // Zero parts are left out, so 3,723,045 ms gives "1h 2m 3s 45ms", 90,000,000 ms (25 hours)
        // gives "1h", and 0 gives an empty string.
        if (hours > 0) {
            sb.append(hours + "h");
        }
        if (minutes > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(minutes + "m");
        }
        if (seconds > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(seconds + "s");
        }
        if (millisPart > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(millisPart + "ms");
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static final int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    @NonNull
    public static final String formatHms(int millis) {
        return formatHms((long) millis);
    }

    @NonNull
    public static final String formatHms(long millis) {
        String normalDuration;
        // The sign is kept only as a leading "-", and the fields come from the absolute value:
        // -3,723,045 ms gives "-01:02:03" and 90,000,000 ms gives "01:00:00".
        boolean negative = millis < 0;
        long abs = Math.abs(millis);
        long totalSeconds = abs / 1000;
        long sixty = 60;
        long seconds = totalSeconds % sixty;
        long minutes = (abs / 60000) % sixty;
        long hours = (abs / 3600000) % 24;
        if (negative) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // Locale.ENGLISH keeps ASCII digits whatever the device locale.
            String format = String.format(Locale.ENGLISH, "-%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        } else {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        }
        return normalDuration;
    }

    @NonNull
    public static final String formatHm(long millis) {
        String normalDuration;
        boolean negative = millis < 0;
        long abs = Math.abs(millis);
        long sixty = 60;
        // Seconds are truncated, not rounded: 3,723,045 ms gives "01:02".
        long minutes = (abs / 60000) % sixty;
        long hours = (abs / 3600000) % 24;
        if (negative) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "-%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        } else {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        }
        return normalDuration;
    }

    @NonNull
    public static final String formatMs(int millis) {
        return formatMs((long) millis);
    }

    @NonNull
    public static final String formatMs(long millis) {
        String normalDuration;
        boolean negative = millis < 0;
        long abs = Math.abs(millis);
        long totalSeconds = abs / 1000;
        long sixty = 60;
        long seconds = totalSeconds % sixty;
        // Hours are dropped and minutes wrap at 60: 3,723,045 ms gives "02:03".
        long minutes = (abs / 60000) % sixty;
        if (negative) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "-%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        } else {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.ENGLISH, "%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            normalDuration = format;
        }
        return normalDuration;
    }
}
