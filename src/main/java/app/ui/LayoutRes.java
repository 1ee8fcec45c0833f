package app.ui;

/**
 * Layout resource ids, kept like ColorRes. The three values are not consecutive.
 */
public abstract class LayoutRes {
    public static int layoutA = 2131558665;
    public static int layoutB = 2131558671;
    public static int layoutC = 2131558675;

    // Members the code reads by name, each the app resource of that name.
    public static int spinnerItem = com.norletor.mahak.R.layout.spinner_item;
}
