/*
 * Looks up the translation of one word in the vocabulary database, turning the matching row's two
 * text columns into a Vocabulary through a shared factory and awaiting the query as a coroutine.
 */
package data.vocabulary;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import app.cash.sqldelight.async.coroutines.QueryExtensionsKt;
import app.vocab.Vocabulary;

import vocabulary.db.VocabularyDatabase;
import vocabulary.db.VocabularyQueries;

import kotlin.coroutines.Continuation;

public final class WordRepository {

    public static final Companion Companion = new Companion();

    /**
     * Casts both column values to String and delegates to create, which rejects nulls in either
     * column.
     */
    private static final Function2 factory = (vocabulary, translation) ->
            WordRepository.create((String) vocabulary, (String) translation);

    private final VocabularyQueries vocabularyDao;

    public WordRepository(VocabularyDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.vocabularyDao = db.getQueries();
    }

    private static Vocabulary create(String vocabulary, String translation) {
        Intrinsics.checkNotNullParameter(vocabulary, "vocabulary");
        Intrinsics.checkNotNullParameter(translation, "translation");
        return new Vocabulary(vocabulary, translation);
    }

    /**
     * Suspends until the query finishes and yields the single matching Vocabulary, or null when no
     * row matches; more than one matching row makes the await throw, and the coroutine machinery
     * may return its suspension marker instead of a value.
     */
    public final Object loadWords(String word, Continuation continuation) {
        return QueryExtensionsKt.awaitAsOneOrNull(
                vocabularyDao.selectTranslation(word, factory),
                continuation
        );
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
