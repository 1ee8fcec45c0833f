package strings;

/**
 * Resource ids (string) the epub reader's drawer tabs read from ReaderStrings by name; each field is the app resource
 * of that name. Non-final like the app's other id holders.
 */
public abstract class ReaderStrings {
    public static int firstSettingLabel = com.norletor.mahak.R.string.epub_tab_chapters;
    public static int secondSettingLabel = com.norletor.mahak.R.string.epub_tab_highlights;
}
