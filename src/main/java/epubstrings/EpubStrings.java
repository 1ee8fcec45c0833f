package epubstrings;

/**
 * Resource ids (string) the epub reader reads from EpubStrings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class EpubStrings {
    public static int removeHighlightTitle = com.norletor.mahak.R.string.epub_remove_highlight_title;
    public static int removeHighlightMessage = com.norletor.mahak.R.string.epub_remove_highlight_message;
}
