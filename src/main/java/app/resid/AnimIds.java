/*
 * Holds two numeric ids in public static fields that stay reassignable.
 */
package app.resid;

public abstract class AnimIds {
	public static int animFirst = 2131951630;
	public static int animSecond = 2131952172;
}
