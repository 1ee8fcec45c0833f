/*
 * Holds one color resource id as a fixed integer that must match the built resource table.
 */
package app.data;

public abstract class ColorIds {
    public static int colorId1 = 2131034121;
}
