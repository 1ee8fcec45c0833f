/*
 * Holds two numeric ids in public static, non-final, reassignable fields.
 */
package app.resid;

public abstract class ViewIds {
	public static int viewFirst = 2131362379;
	public static int viewSecond = 2131362425;
}
