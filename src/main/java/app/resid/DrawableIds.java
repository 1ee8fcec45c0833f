/*
 * Holds drawable ids in public static int fields that are not final, so any code may reassign
 * them. Eight are fixed numeric literals. The rest copy their values from the app's generated R
 * class when this class is initialized, so they follow that class and are not written here.
 */
package app.resid;

public abstract class DrawableIds {
	public static int drawableFirst = 2131230945;
	public static int drawableSecond = 2131231297;
	public static int drawableThird = 2131231307;
	public static int drawableFourth = 2131231344;
	public static int drawableFifth = 2131231489;
	public static int drawableSixth = 2131231519;
	public static int drawableSeventh = 2131231719;
	public static int drawableEighth = 2131231740;

    // Members the code reads by name, each the app resource of that name.
    public static int closeIcon = com.norletor.mahak.R.drawable.close_icon;
    public static int header = com.norletor.mahak.R.drawable.header;
    public static int icAppTips = com.norletor.mahak.R.drawable.ic_app_tips;
    public static int icContact = com.norletor.mahak.R.drawable.ic_contact;
    public static int logo = com.norletor.mahak.R.drawable.logo;
    public static int splashBanner = com.norletor.mahak.R.drawable.splash_banner;
}
