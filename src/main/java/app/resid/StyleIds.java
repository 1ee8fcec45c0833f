package app.resid;

/**
 * Non-final statics, so changing one needs no recompiling of the classes reading it.
 */
public abstract class StyleIds {
	public static int styleFirst = 2131886416;
	public static int styleSecond = 2131886417;
	public static int styleThird = 2131886440;
	public static int styleFourth = 2131887369;

    // Members the code reads by name, each the app resource of that name.
    public static int addChildTheme = com.norletor.mahak.R.style.add_child_theme;
    public static int authTheme = com.norletor.mahak.R.style.auth_theme;
    public static int shareSubject = com.norletor.mahak.R.string.share_subject;
}
