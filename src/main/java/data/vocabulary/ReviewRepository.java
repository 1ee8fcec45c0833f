/*
 * Wraps a vocabulary database, keeping the transacter it hands out, and holds a factory that
 * builds SearchHistory2 rows from an id and a vocabulary string.
 */
package data.vocabulary;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import app.vocab.SearchHistory2;

import vocabulary.db.VocabularyDatabase;
import vocabulary.db.VocabularyTransacter;

public final class ReviewRepository {

    public static final Companion Companion = new Companion();

    /**
     * Unboxes the id and casts the vocabulary before delegating to create; a value of another type
     * fails with ClassCastException.
     */
    private static final Function2 factory = (id, vocabulary) ->
        ReviewRepository.create((Long) id, (String) vocabulary);

    private final VocabularyTransacter dao;

    public ReviewRepository(VocabularyDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.dao = db.getTransacter();
    }

    private static SearchHistory2 create(long id, String vocabulary) {
        // A null vocabulary fails here before any row is built.
        Intrinsics.checkNotNullParameter(vocabulary, "vocabulary");
        return new SearchHistory2(id, vocabulary);
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
