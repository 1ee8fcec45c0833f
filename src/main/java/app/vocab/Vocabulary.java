/*
 * Immutable pairing of a word with its translation. Both must be non-null, and equality, hashing
 * and the text form all use both.
 */
package app.vocab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Vocabulary {
    public static final Companion Companion = new Companion(null);
    private static final Vocabulary EXAMPLE = new Vocabulary("able", "توانایی");
    private final String translation;
    private final String vocabulary;

    /**
     * Arguments come in the order word then translation, which differs from the field declaration
     * order.
     */
    public Vocabulary(String vocabulary, String translation) {
        Intrinsics.checkNotNullParameter(vocabulary, "vocabulary");
        Intrinsics.checkNotNullParameter(translation, "translation");
        this.vocabulary = vocabulary;
        this.translation = translation;
    }

    public final String getTranslation() {
        return this.translation;
    }

    public final String getVocabulary() {
        return this.vocabulary;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vocabulary)) {
            return false;
        }
        Vocabulary other = (Vocabulary) obj;
        // The word is checked first. areEqual treats two nulls as equal, though the constructor
        // admits none.
        if (!Intrinsics.areEqual(this.vocabulary, other.vocabulary)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.translation, other.translation)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Word hash times 31 plus translation hash, so swapping the two strings generally changes
        // the result.
        return (this.vocabulary.hashCode() * 31) + this.translation.hashCode();
    }

    @Override
    public String toString() {
        return "Vocabulary(vocabulary=" + this.vocabulary + ", translation=" + this.translation + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
