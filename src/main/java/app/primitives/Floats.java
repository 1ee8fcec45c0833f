package app.primitives;

/**
 * Static utility methods for {@code float} values.
 */
public abstract class Floats extends PrimitiveBase {

    /** Returns a hash code for {@code value}; equal to the result of invoking {@code ((Float)
     value).hashCode()}. */
    public static int hashCode(float value) {
        // Boxing hashes via floatToIntBits, so 0.0f and -0.0f differ.
        return ((Float) value).hashCode();
    }
}
