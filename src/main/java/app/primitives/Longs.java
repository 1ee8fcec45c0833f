package app.primitives;

import com.google.common.base.Preconditions;

import java.util.Arrays;

/**
 * Static utility methods for {@code long} values.
 */
public abstract class Longs {
    /**
     * Returns a hash code for {@code value}; equal to the result of invoking {@code ((Long)
     * value).hashCode()}.
     */
    public static int hashCode(long value) {
        // Folds the high 32 bits into the low 32. For 1L << 32 this gives 1.
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Returns the greatest value present in {@code array}.
     *
     * @throws IllegalArgumentException if {@code array} is empty
     */
    public static long max(long... array) {
        // An empty array throws IllegalArgumentException.
        Preconditions.checkArgument(array.length > 0);
        long max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Parses the specified string as a signed long value in the given radix, or returns {@code null}
     * if it cannot be parsed. The ASCII character {@code '-'} (<code>'&#92;u002D'</code>) is recognized as the minus sign.
     */
    public static Long tryParse(String string, int radix) {
        // A null string throws NullPointerException. An empty string gives null.
        if (Preconditions.checkNotNull(string).isEmpty()) {
            return null;
        }
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException(
                    "radix must be between MIN_RADIX and MAX_RADIX but was " + radix);
        }
        // Only '-' is a sign. In "+5", '+' has digit value -1, so the result is null.
        boolean negative = string.charAt(0) == '-';
        int index = negative ? 1 : 0;
        // A lone "-" gives null.
        if (index == string.length()) {
            return null;
        }
        int digit = Digits.digitValue(string.charAt(index++));
        if (digit < 0 || digit >= radix) {
            return null;
        }
        // Accumulates as a negative number because Long.MIN_VALUE has no positive counterpart.
        // This lets "-9223372036854775808" parse.
        long accum = -digit;

        // If accum is below cap, accum * radix would overflow.
        long cap = Long.MIN_VALUE / radix;

        while (index < string.length()) {
            digit = Digits.digitValue(string.charAt(index++));
            if (digit < 0 || digit >= radix || accum < cap) {
                return null;
            }
            accum *= radix;
            // Checks that subtracting digit cannot go below Long.MIN_VALUE.
            if (accum < Long.MIN_VALUE + digit) {
                return null;
            }
            accum -= digit;
        }

        if (negative) {
            return accum;
        } else if (accum == Long.MIN_VALUE) {
            return null;
        } else {
            return -accum;
        }
    }

    abstract static class Digits {

        private static final byte[] digitValues;

        static {
            // Unset entries stay -1, and chars of 128 or more also give -1. Letters are
            // case-insensitive: 'a' and 'A' are 10, and 'z' and 'Z' are 35.
            digitValues = new byte[128];
            Arrays.fill(digitValues, (byte) -1);
            for (int i = 0; i < 10; i++) {
                digitValues['0' + i] = (byte) i;
            }
            for (int i = 0; i < 26; i++) {
                digitValues['A' + i] = digitValues['a' + i] = (byte) (10 + i);
            }
        }

        static int digitValue(char c) {
            return (c < 128) ? digitValues[c] : -1;
        }
    }
}
