/*
 * Runs the vocabulary lookup. selectTranslation wraps a caller's mapper in a
 * SelectTranslationQuery, whose execute binds the verb and runs a one-row SELECT through the
 * driver. mapRow turns each cursor row into the mapper's result. Listeners are attached to the
 * vocabularies table, so observers of the query are told when that table changes.
 */
package vocabulary.db;

import app.cash.sqldelight.Query;
import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlCursor;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class VocabularyQueries extends TransacterImpl {
    public VocabularyQueries(SqlDriver driver) {
        super(driver);
    }

    public static final SqlDriver driverOf(VocabularyQueries vocabularyQueries) {
        return vocabularyQueries.getDriver();
    }

    /**
     * Both columns must be non-null. Intrinsics.checkNotNull throws NullPointerException
     * otherwise, before the mapper runs.
     */
    private static final Object mapRow(Function2 mapper, SqlCursor cursor) {
        String vocabulary = cursor.getString(0);
        Intrinsics.checkNotNull(vocabulary);
        String translation = cursor.getString(1);
        Intrinsics.checkNotNull(translation);
        return mapper.invoke(vocabulary, translation);
    }

    public final Query selectTranslation(String verb, Function2 mapper) {
        return new SelectTranslationQuery(verb, cursor -> mapRow(mapper, (SqlCursor) cursor));
    }

    private final class SelectTranslationQuery extends Query {
        private final String verb;

        public SelectTranslationQuery(String verb, Function1 mapper) {
            super(mapper);

            this.verb = verb;
        }

        private static final Unit bindVerb(SelectTranslationQuery query, SqlPreparedStatement statement) {
            // Index 0 fills the single placeholder in the SQL.
            statement.bindString(0, query.verb);

            return Unit.INSTANCE;
        }

        @Override
        public QueryResult execute(Function1 mapper) {
            // 1322494547 identifies this statement to the driver, and 1 is the parameter count.
            // LIMIT 1 yields at most one row even when the word is stored more than once.
            return driverOf(VocabularyQueries.this).executeQuery(1322494547, "SELECT `vocabularies`.`vocabulary`, `vocabularies`.`translation` FROM vocabularies WHERE vocabulary = ? LIMIT 1", mapper, 1, (Function1) statement -> bindVerb(this, (SqlPreparedStatement) statement));
        }

        @Override
        public void addListener(Query.Listener listener) {
            driverOf(VocabularyQueries.this).addListener(new String[]{"vocabularies"}, listener);
        }

        @Override
        public void removeListener(Query.Listener listener) {
            driverOf(VocabularyQueries.this).removeListener(new String[]{"vocabularies"}, listener);
        }

        @Override
        public String toString() {
            return "vocabularies.sq:select";
        }
    }
}
