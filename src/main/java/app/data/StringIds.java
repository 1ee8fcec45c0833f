/*
 * Holds one string resource id as a fixed integer that must match the built resource table.
 */
package app.data;

public abstract class StringIds {
    public static int stringId1 = 2131820545;
}
