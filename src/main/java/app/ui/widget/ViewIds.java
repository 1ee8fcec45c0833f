/*
 * Holds four fixed int view ids as non-final static fields.
 */
package app.ui.widget;

public abstract class ViewIds {
    public static int confirmButtonId = 2131362300;
    public static int dismissButtonId = 2131362299;
    public static int primaryButtonId = 2131361986;
    public static int secondaryButtonId = 2131362298;
}
