package app.ui;

/**
 * Dimension resource ids, kept like ColorRes. dimenA and dimenB are consecutive (2131165388,
 * 2131165389); dimenC is not.
 */
public abstract class DimenRes {
    public static int dimenA = 2131165388;
    public static int dimenB = 2131165389;
    public static int dimenC = 2131166061;
}
