/*
 * Holds one numeric id in a public static field that stays reassignable.
 */
package app.resid;

public abstract class LayoutIds {
	public static int layoutFirst = 2130903059;
}
