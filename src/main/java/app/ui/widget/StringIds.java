/*
 * Holds three fixed int string ids as non-final static fields.
 */
package app.ui.widget;

public abstract class StringIds {
    public static int errorString = 2131887418;
    public static int messageString = 2131886917;
    public static int titleString = 2131886253;
}
