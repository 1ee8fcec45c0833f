/*
 * Holds two numeric ids in public static fields that stay reassignable.
 */
package app.resid;

public abstract class StringIds {
	public static int stringFirst = 2131100013;
	public static int stringSecond = 2131100051;
}
