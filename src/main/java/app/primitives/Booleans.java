package app.primitives;

/**
 * Static utility methods for {@code boolean} arrays.
 */
public abstract class Booleans {

    /**
     * Returns {@code true} if {@code target} is present as an element anywhere in {@code array}.
     */
    public static boolean contains(boolean[] array, boolean target) {
        // An empty array gives false. The loop stops at the first match.
        for (final boolean value : array) {
            if (value == target) {
                return true;
            }
        }

        return false;
    }
}
