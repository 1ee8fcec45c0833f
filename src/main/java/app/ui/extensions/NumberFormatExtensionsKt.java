package app.ui.extensions;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public abstract class NumberFormatExtensionsKt {
    /**
     * One shared DecimalFormat with default-locale symbols: 1234567 becomes "1,234,567" in English
     * and "1.234.567" in German.
     */
    private static final DecimalFormat groupingFormat = new DecimalFormat("#,###");

    public static final String formatThousands(int i) {
        String format = groupingFormat.format(Integer.valueOf(i));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String formatFloat(float f, int i, boolean z, Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        // With z set, whole values drop decimals: 2.0f gives "2". Otherwise i decimals are
        // printed: 2.0f with i = 1 gives "2.0". Values outside int range never compare equal and
        // take the formatted path.
        if (!z || ((int) f) != f) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String format = String.format(locale, "%." + i + "f", Arrays.copyOf(new Object[]{Float.valueOf(f)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        }
        return String.valueOf((int) f);
    }

    public static String formatFloat$default(float f, int i, boolean z, Locale locale, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = 1;
        }
        if ((i2 & 2) != 0) {
            z = false;
        }
        if ((i2 & 4) != 0) {
            locale = Locale.ENGLISH;
        }
        return formatFloat(f, i, z, locale);
    }

    public static final String formatFloatWithDecimals(float f, int i) {
        // Mask 4 replaces the null locale with Locale.ENGLISH.
        return formatFloat$default(f, i, true, null, 4, null);
    }

    public static String formatFloatWithDecimals$default(float f, int i, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = 1;
        }
        return formatFloatWithDecimals(f, i);
    }

    public static final int shiftLeft(byte b, int i) {
        // The byte is sign-extended first: (byte) -128 >> 4 gives -8, not 8.
        return b << i;
    }

    public static final int shiftRight(byte b, int i) {
        return b >> i;
    }
}
