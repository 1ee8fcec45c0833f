/*
 * Immutable record of one search hit: the page, the query string, the matched text as a
 * CharSequence, and a position. Both strings are null-checked at construction, and equals,
 * hashCode and toString use all four fields.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;

public final class EpubSearch {
    private final int page;
    private final String query;
    private final int position;
    private final CharSequence text;

    public EpubSearch(int page, String query, CharSequence text, int position) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(text, "text");
        this.page = page;
        this.query = query;
        this.text = text;
        this.position = position;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getQuery() {
        return this.query;
    }

    public final CharSequence getText() {
        return this.text;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpubSearch)) {
            return false;
        }
        EpubSearch epubSearch = (EpubSearch) other;
        // text is compared with its own equals, so two different CharSequence types holding the
        // same characters may not compare equal.
        return this.page == epubSearch.page && Intrinsics.areEqual(this.query, epubSearch.query) && Intrinsics.areEqual(this.text, epubSearch.text) && this.position == epubSearch.position;
    }

    public int hashCode() {
        return (((((this.page * 31) + this.query.hashCode()) * 31) + this.text.hashCode()) * 31) + this.position;
    }

    public String toString() {
        int page = this.page;
        String query = this.query;
        CharSequence text = this.text;
        // The cast to Object makes concatenation call the text's toString, so styled text prints
        // as plain characters.
        return "EpubSearch(page=" + page + ", query=" + query + ", text=" + ((Object) text) + ", position=" + this.position + ")";
    }
}
