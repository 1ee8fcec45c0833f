/*
 * Holds id resource values as public static, non-final ints. idA through idR are eighteen
 * consecutive literal values, from 2131296276 up to 2131296293. The class also holds codeFont,
 * which refers to a font resource rather than a view id.
 */
package app.ui;

public abstract class IdRes {
    /**
     * Because these fields are literals rather than R references, they must match the build's
     * resource table. They are not final, so they are not constant expressions.
     */
    public static int idA = 2131296276;
    public static int idB = 2131296277;
    public static int idC = 2131296278;
    public static int idD = 2131296279;
    public static int idE = 2131296280;
    public static int idF = 2131296281;
    public static int idG = 2131296282;
    public static int idH = 2131296283;
    public static int idI = 2131296284;
    public static int idJ = 2131296285;
    public static int idK = 2131296286;
    public static int idL = 2131296287;
    public static int idM = 2131296288;
    public static int idN = 2131296289;
    public static int idO = 2131296290;
    public static int idP = 2131296291;
    public static int idQ = 2131296292;
    public static int idR = 2131296293;

    // Members the code reads by name, each the app resource of that name.
    public static int codeFont = com.norletor.mahak.R.font.code_font;
}
