/*
 * Small String helpers: one capitalizes the first character, and one parses a URI, returning null
 * instead of letting an exception escape.
 */
package app.ui.extensions;

import android.net.Uri;

import java.util.Locale;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public abstract class StringExtensionsKt {
    public static final String capitalizeFirst(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        if (text.length() <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        char charAt = text.charAt(0);
        // Only a lowercase first character changes. It is titlecased with the default locale,
        // which can yield more than one character. "abc" becomes "Abc", while "Abc" and "1abc"
        // stay unchanged.
        String valueOf = Character.isLowerCase(charAt) ? CharsKt.titlecase(charAt, Locale.getDefault()) : String.valueOf(charAt);
        String substring = text.substring(1);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return sb.append(valueOf).append(substring).toString();
    }

    public static final Uri parseUriOrNull(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        try {
            Result.Companion companion = Result.Companion;
            // Uri.parse does not validate, so most malformed strings still produce a Uri. Null
            // comes back only when parsing throws.
            return Uri.parse(text);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            return null;
        }
    }
}
