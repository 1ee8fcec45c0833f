package app.resid;

/**
 * Non-final statics, so changing one needs no recompiling of the classes reading it.
 */
public abstract class StyleIds {
	public static int styleFirst = 2131886416;
	public static int styleSecond = 2131886417;
	public static int styleThird = 2131886440;
	public static int styleFourth = 2131887369;
}
