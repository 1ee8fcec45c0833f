package app.resid;

/**
 * Being non-final, these values are read at run time, not compiled in.
 */
public abstract class DimenIds {
	public static int dimenFirst = 2131689472;
	public static int dimenSecond = 2131689473;
}
