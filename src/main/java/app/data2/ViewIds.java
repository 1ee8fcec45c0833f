package app.data2;

/**
 * View resource ids used as-is. The fields are not final.
 */
public abstract class ViewIds {
    public static int viewId1 = 2131362134;
    public static int viewId2 = 2131362135;
    public static int viewId3 = 2131362218;
    public static int viewId4 = 2131362349;
    public static int viewId5 = 2131362532;
    public static int viewId6 = 2131362560;
    public static int viewId7 = 2131362568;
}
