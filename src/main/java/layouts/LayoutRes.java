package layouts;

/**
 * Resource ids (layout) the code reads from LayoutRes by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class LayoutRes {
    public static int pageIndicator = com.norletor.mahak.R.layout.page_indicator;
}
