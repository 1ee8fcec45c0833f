/*
 * These string helpers check email and phone formats, compute an MD5 hex digest, shift each
 * character's bits, parse colors with a fallback instead of throwing, and wrap a string as an
 * Editable. Each function stands alone, and md5 uses sneakyThrow to pass checked digest exceptions
 * up unchecked.
 */
package extensions;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class StringExtensionsKt {
    public static final boolean isValidEmail(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return new Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$").matches(text);
    }

    public static final boolean isValidPhone(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        // Accepts an optional +98, 0098, 98 or 0 prefix, then 9, then one of 0, 1, 2, 3 or 9, then
        // exactly eight digits. For example, 09121234567 splits into 0, 9, 1 and 21234567.
        return new Regex("^(((\\+|00)98)|98|0)?9[01239]\\d{8}$").matches(text);
    }

    public static final String md5(String text) {
        try {
            Intrinsics.checkNotNullParameter(text, "<this>");
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = text.getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = instance.digest(bytes);
            // Signum 1 keeps the value non-negative, but toString(16) drops leading zero digits,
            // so a digest starting with byte 0x0a gives only 31 hex digits before padding.
            String bigInteger = new BigInteger(1, digest).toString(16);
            Intrinsics.checkNotNullExpressionValue(bigInteger, "toString(...)");
            // Left-pad the hex digest with zeros to 32 characters
            return StringsKt.padStart(bigInteger, 32, '0');
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Shifts each character code right by the given number of bits
    public static final String shiftChars(String str, final int shift) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        ArrayList arrayList = new ArrayList(str.length());
        for (int index = 0; index < str.length(); index++) {
            // The char is promoted to a non-negative int before shifting; for example, 'A' (65)
            // shifted by 1 becomes 32, a space.
            arrayList.add(Integer.valueOf(str.charAt(index) >> shift));
        }
        // A limit of -1 means no truncation, so the "..." marker is never added.
        return CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", code -> shiftChars$lambda$0((Integer) code));
    }

    private static final CharSequence shiftChars$lambda$0(int code) {
        return String.valueOf((char) code);
    }

    public static final int parseColorOrDefault(String text, int defaultColor) {
        Object result;
        // Any Throwable from parseColor, such as one from an unrecognized string, becomes
        // defaultColor. For example, "#FF0000" returns opaque red, while "xyz" returns
        // defaultColor.
        try {
            result = Integer.valueOf(Color.parseColor(text));
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        if ((result instanceof Result.Failure)) {
            result = null;
        }
        Integer num = (Integer) result;
        return num != null ? num.intValue() : defaultColor;
    }

    public static final Integer parseColorOrNull(String text) {
        Object result;
        try {
            // Same parsing as parseColorOrDefault, but a failure yields null.
            result = Integer.valueOf(Color.parseColor(text));
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        if ((result instanceof Result.Failure)) {
            result = null;
        }
        return (Integer) result;
    }

    public static final Editable toEditable(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return new SpannableStringBuilder(text);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime. The RuntimeException return
        // type only lets callers write throw sneakyThrow(e) so the compiler treats that branch as
        // ending.
        throw (T) thrown;
    }
}
