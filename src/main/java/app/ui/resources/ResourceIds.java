/*
 * Holds two numeric resource identifiers as public static, non-final int fields.
 */
package app.ui.resources;

public abstract class ResourceIds {

    public static int firstResId = 2131166070;

    public static int secondResId = 2131166071;

}
