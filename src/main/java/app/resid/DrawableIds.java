package app.resid;

/**
 * Eight non-final ints, read from the field each time rather than inlined as constants.
 */
public abstract class DrawableIds {
	public static int drawableFirst = 2131230945;
	public static int drawableSecond = 2131231297;
	public static int drawableThird = 2131231307;
	public static int drawableFourth = 2131231344;
	public static int drawableFifth = 2131231489;
	public static int drawableSixth = 2131231519;
	public static int drawableSeventh = 2131231719;
	public static int drawableEighth = 2131231740;
}
