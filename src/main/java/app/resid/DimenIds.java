package app.resid;

/**
 * Being non-final, these values are read at run time, not compiled in.
 */
public abstract class DimenIds {
	public static int dimenFirst = 2131689472;
	public static int dimenSecond = 2131689473;

    // Members the code reads by name, each the app resource of that name.
    public static int guestAvatar = com.norletor.mahak.R.drawable.guest_avatar;
}
