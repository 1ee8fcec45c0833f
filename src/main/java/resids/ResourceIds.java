/*
 * Holds one default resource id in a public, non-final static field.
 */
package resids;

public abstract class ResourceIds {
    public static int defaultResId = 2131361956;
}
