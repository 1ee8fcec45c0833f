/*
 * Formats numbers for display: integers with thousands grouping, floats with a fixed number of
 * decimals or as whole numbers, and byte shifts widened to int. formatFloatWithDecimals goes
 * through formatFloat$default, which fills in omitted arguments before formatFloat runs. Every
 * formatThousands call uses the one shared groupingFormat instance.
 */
package app.ui.extensions;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public abstract class NumberFormatExtensionsKt {
    /**
     * Groups digits by three using the default locale's separator and prints no fraction digits.
     * For example, 1234567 becomes "1,234,567" under an English locale.
     */
    private static final DecimalFormat groupingFormat = new DecimalFormat("#,###");

    public static final String formatThousands(int value) {
        String format = groupingFormat.format(Integer.valueOf(value));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String formatFloat(float value, int fractionDigits, boolean wholeAsInt, Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        // With wholeAsInt set, whole values drop decimals: 2.0f gives "2". Otherwise fractionDigits
        // decimals are printed: 2.0f with fractionDigits = 1 gives "2.0". Values outside int range
        // never compare equal and take the formatted path.
        if (!wholeAsInt || ((int) value) != value) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // The pattern is built from the digit count, so fractionDigits 2 gives "%.2f". The
            // locale picks the decimal separator. For example, 3.46f with one digit under
            // Locale.ENGLISH gives "3.5".
            String format = String.format(locale, "%." + fractionDigits + "f", Arrays.copyOf(new Object[]{Float.valueOf(value)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
        return String.valueOf((int) value);
    }

    /**
     * Each mask bit marks an omitted argument. Bit 1 sets fractionDigits to 1, bit 2 sets
     * wholeAsInt to false and bit 4 sets the locale to ENGLISH.
     */
    public static String formatFloat$default(float value, int fractionDigits, boolean wholeAsInt, Locale locale, int mask, Object unused) {
        if ((mask & 1) != 0) {
            fractionDigits = 1;
        }
        if ((mask & 2) != 0) {
            wholeAsInt = false;
        }
        if ((mask & 4) != 0) {
            locale = Locale.ENGLISH;
        }
        return formatFloat(value, fractionDigits, wholeAsInt, locale);
    }

    public static final String formatFloatWithDecimals(float value, int fractionDigits) {
        // Mask 4 swaps the null locale for ENGLISH. wholeAsInt is true, so 3.0f gives "3", while
        // 3.46f with one digit gives "3.5".
        return formatFloat$default(value, fractionDigits, true, null, 4, null);
    }

    public static String formatFloatWithDecimals$default(float value, int fractionDigits, int mask, Object unused) {
        if ((mask & 1) != 0) {
            fractionDigits = 1;
        }
        return formatFloatWithDecimals(value, fractionDigits);
    }

    /**
     * The byte is sign-extended to int before shifting, and the result is not cut back to a byte.
     * For example, shiftLeft((byte) 1, 9) is 512 and shiftRight((byte) -128, 1) is -64.
     */
    public static final int shiftLeft(byte b, int bits) {
        return b << bits;
    }

    public static final int shiftRight(byte b, int bits) {
        return b >> bits;
    }
}
