/*
 * Immutable value object for one chapter entry: a numeric id, a nesting level, a page number, an
 * optional title, and a link with an optional anchor id. Only link is null-checked; title and
 * linkId may be null, and equals, hashCode and toString treat them null-safely. getFullLink joins
 * link and anchor into one reference string.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EpubChapter {
    private final long id;
    private final int level;
    private final String linkId;
    private final int page;
    private final String title;
    private final String link;

    /**
     * The parameter order is (link, linkId) while the fields are declared in the order linkId,
     * link, so callers must pass link before linkId.
     */
    public EpubChapter(long id, int level, int page, String title, String link, String linkId) {
        Intrinsics.checkNotNullParameter(link, "link");
        this.id = id;
        this.level = level;
        this.page = page;
        this.title = title;
        this.link = link;
        this.linkId = linkId;
    }

    public final long getId() {
        return this.id;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getPage() {
        return this.page;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getFullLink() {
        // removePrefix strips at most one leading slash, so "/text/ch1.xhtml" with anchor "p3"
        // gives "text/ch1.xhtml#p3", and "//a" keeps one slash.
        return StringsKt.removePrefix(this.link, "/") + "#" + this.linkId;
    }

    public final String getLinkId() {
        return this.linkId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpubChapter)) {
            return false;
        }
        EpubChapter epubChapter = (EpubChapter) other;
        // Value equality over all six fields, with the nullable title and linkId compared
        // null-safely.
        return this.id == epubChapter.id && this.level == epubChapter.level && this.page == epubChapter.page && Intrinsics.areEqual(this.title, epubChapter.title) && Intrinsics.areEqual(this.link, epubChapter.link) && Intrinsics.areEqual(this.linkId, epubChapter.linkId);
    }

    public int hashCode() {
        // Combines the same six fields with the multiplier 31 that equals compares, and null
        // strings add 0, so equal chapters always hash alike.
        int hashCode = ((((Long.hashCode(this.id) * 31) + this.level) * 31) + this.page) * 31;
        String title = this.title;
        int hashCode2 = (((hashCode + (title == null ? 0 : title.hashCode())) * 31) + this.link.hashCode()) * 31;
        String linkId = this.linkId;
        return hashCode2 + (linkId == null ? 0 : linkId.hashCode());
    }

    public String toString() {
        return "EpubChapter(id=" + this.id + ", level=" + this.level + ", page=" + this.page + ", title=" + this.title + ", link=" + this.link + ", linkId=" + this.linkId + ")";
    }
}
