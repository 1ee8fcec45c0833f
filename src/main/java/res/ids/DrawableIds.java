/*
 * Drawable resource ids held as public static int fields: a run of letter-named fields set to
 * literal numbers, and named fields taken from the app's generated R.drawable class. None are
 * final, so any code can reassign them.
 */
package res.ids;

public abstract class DrawableIds {
    /**
     * These literals are fixed numbers and stay the same whatever ids the resource build assigns,
     * unlike the fields read from R below.
     */
    public static int drawableIdA = 2131231425;
    public static int drawableIdB = 2131231426;
    public static int drawableIdC = 2131231428;
    public static int drawableIdD = 2131231429;
    public static int drawableIdE = 2131231430;
    public static int drawableIdF = 2131231431;
    public static int drawableIdG = 2131231432;
    public static int drawableIdH = 2131231433;
    public static int drawableIdI = 2131231434;
    public static int drawableIdJ = 2131231435;
    public static int drawableIdK = 2131231436;
    public static int drawableIdL = 2131231437;
    /**
     * The values rise but are not contiguous: one is skipped after drawableIdB and larger jumps
     * come before drawableIdM and drawableIdN.
     */
    public static int drawableIdM = 2131231488;
    public static int drawableIdN = 2131231697;

    // Members the code reads by name, each the app resource of that name.
    public static int backIcon = com.norletor.mahak.R.drawable.back_icon;
    public static int exitIcon = com.norletor.mahak.R.drawable.exit_icon;
    public static int itemIcon = com.norletor.mahak.R.drawable.item_icon;
}
