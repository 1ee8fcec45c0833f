/*
 * Three reassignable attribute ids for tag colours; TagStyleables.badgeAttrs repeats them in
 * order.
 */
package app.tagview;

public abstract class TagAttrs {
    public static int tagTextColorAttr = 2130970112;
    public static int tagBackgroundAttr = 2130970113;
    public static int tagBorderAttr = 2130970114;
}
