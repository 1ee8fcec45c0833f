package uikit;

/**
 * Resource ids (drawable) the code reads from IconIds by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class IconIds {
    public static int refresh = com.norletor.mahak.R.drawable.refresh;
}
