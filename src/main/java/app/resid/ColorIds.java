/*
 * Holds seven numeric ids in public static int fields that are not final, so any code may reassign
 * them.
 */
package app.resid;

public abstract class ColorIds {
	public static int colorFirst = 2131558438;
	public static int colorSecond = 2131558439;
	public static int colorThird = 2131558503;
	public static int colorFourth = 2131558637;
	public static int colorFifth = 2131558673;
	public static int colorSixth = 2131558679;
	public static int colorSeventh = 2131558684;
}
