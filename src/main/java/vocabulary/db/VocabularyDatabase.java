/*
 * Declares the SQLDelight database for vocabulary lookups, exposing a transacter and the query
 * object. Its Companion gets the schema and new instances from DatabaseImpl, passing
 * VocabularyDatabase's Kotlin class each time.
 */
package vocabulary.db;

import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.DatabaseImpl;

import kotlin.jvm.internal.Reflection;

public interface VocabularyDatabase extends Transacter {
    /**
     * Lets Java callers reach the singleton as VocabularyDatabase.Companion.
     */
    Companion Companion = VocabularyDatabase.Companion.INSTANCE;

    VocabularyTransacter getTransacter();

    VocabularyQueries getQueries();

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final SqlSchema getSchema() {
            return DatabaseImpl.getSchema(Reflection.getOrCreateKotlinClass(VocabularyDatabase.class));
        }

        public final VocabularyDatabase newInstance(SqlDriver driver) {
            return DatabaseImpl.newInstance(Reflection.getOrCreateKotlinClass(VocabularyDatabase.class), driver);
        }
    }
}
