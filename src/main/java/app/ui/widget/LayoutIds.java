/*
 * Holds two fixed int layout ids as non-final static fields.
 */
package app.ui.widget;

public abstract class LayoutIds {
    public static int activityLayout = 2131558441;
    public static int itemLayout = 2131558442;
}
