/*
 * Keeps int arrays passed to obtainStyledAttributes, together with int positions into them. The
 * arrays and the positions must stay in step, because a TypedArray returns values in the order of
 * the array it was built from. All fields are non-final statics, so a change at runtime affects
 * every reader. roundedLayoutAttrs is read by RoundedFrameLayout with the indices 0 to 4. Other
 * fields are not read by the widget code in these files.
 */
package app.ui.widget;

// Styleable attribute arrays and the indices into them
public abstract class AttrIds {
    public static int attrIndexEight = 8;
    public static int attrIndexEleven = 11;
    public static int attrIndexFive = 5;
    public static int attrIndexNine = 9;
    public static int attrIndexSeven = 7;
    public static int attrIndexSix = 6;
    public static int attrIndexTen = 10;
    /**
     * borderColorIndex, borderSizeIndex, circleIndex, radiusIndex and frameBackgroundIndex select
     * positions 1, 2, 3, 4 and 0 of roundedLayoutAttrs. Reordering that array without updating
     * these would read the wrong attribute.
     */
    public static int borderColorIndex = 1;
    public static int borderSizeIndex = 2;
    public static int circleIndex = 3;
    public static int frameBackgroundIndex = 0;
    public static int modeEight = 8;
    public static int modeFour = 4;
    public static int modeNine = 9;
    public static int modeSeven = 7;
    public static int modeSix = 6;
    public static int modeThree = 3;
    public static int modeTwo = 2;
    public static int modeOne = 1;
    public static int radiusIndex = 4;
    /**
     * With no initializer, Java sets this to 0, the only valid position in the one-entry
     * requiredStateAttrs.
     */
    public static int requiredStateIndex;
    public static int shapeFour = 4;
    public static int shapeThree = 3;
    public static int shapeTwo = 2;
    public static int shapeOne = 1;
    /**
     * With no initializer, Java sets this to 0.
     */
    public static int shapeZero;
    public static int zeroIndexJ = 0;
    public static int[] cardAttrs = {2130969586, 2130969601, 2130970042, 2130970105, 2130970106, 2130970107};
    public static int[] viewAttrs = {16842904, 16843062, 16843063, 2130968643, 2130968731, 2130968733, 2130968737, 2130969276,
            2130969869, 2130969870, 2130969958, 2130970090};
    /**
     * This array has nine entries, of which only positions 0 to 4 are read by
     * RoundedFrameLayout.readAttributes.
     */
    public static int[] roundedLayoutAttrs = {2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216};
    public static int[] toolbarAttrs = {2130969492, 2130969493, 2130969498, 2130969499, 2130969525, 2130969597, 2130969813,
            2130969814, 2130970131, 2130970135, 2130970211};
    public static int[] requiredStateAttrs = {16842948};
    public static int[] styleableAttrs = {2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968987, 2130968988,
            2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
            2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
            2130969016, 2130969017, 2130969018, 2130969019, 2130969020};
}
