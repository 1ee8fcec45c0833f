package texts;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int selectFenraNiaBadge = com.norletor.mahak.R.string.select_fenra_nia_badge;
    public static int selectFenraNiaTitle = com.norletor.mahak.R.string.select_fenra_nia_title;
}
