/*
 * Immutable pairing of a numeric id with a vocabulary word. Both fields are used for comparison,
 * hashing and printing, and no getters are exposed.
 */
package app.vocab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchHistory2 {
    public static final Companion Companion = new Companion(null);
    private static final SearchHistory2 EXAMPLE = new SearchHistory2(10, "able");
    private final long id;
    private final String vocabulary;

    public SearchHistory2(long id, String vocabulary) {
        Intrinsics.checkNotNullParameter(vocabulary, "vocabulary");
        this.id = id;
        this.vocabulary = vocabulary;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchHistory2)) {
            return false;
        }
        SearchHistory2 other = (SearchHistory2) obj;
        // Ids are compared first as primitives; the words are compared only when the ids match.
        if (this.id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vocabulary, other.vocabulary)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 10 with able gives 10 * 31 + 2987354 = 2987664, since Long.hashCode(10) is
        // 10.
        return (Long.hashCode(this.id) * 31) + this.vocabulary.hashCode();
    }

    @Override
    public String toString() {
        // The label reads SearchHistory, not the class name.
        return "SearchHistory(id=" + this.id + ", vocabulary=" + this.vocabulary + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
