package app.primitives;

/**
 * Static utility methods for {@code char} arrays.
 */
public abstract class Chars {

    /** Returns {@code true} if {@code target} is present as an element anywhere in {@code array}. */
    public static boolean contains(char[] array, char target) {
        // An empty array gives false. The loop stops at the first match.
        for (final char value : array) {
            if (value == target) {
                return true;
            }
        }

        return false;
    }
}
