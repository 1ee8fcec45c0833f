package app.data;

import app.cash.sqldelight.SuspendingTransacter;

import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import kotlin.Unit;

public interface Database extends SuspendingTransacter {
    Companion companion = Companion.INSTANCE;

    StoryQueriesImpl queries();


    /**
     * Both methods go to storydb.StoryDatabase (the schema and the database over a driver). Keep them in
     * step.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final SqlSchema<QueryResult.AsyncValue<Unit>> getSchema() {
            return storydb.StoryDatabase.Schema.INSTANCE;
        }

        public final Database createDatabase(SqlDriver driver) {
            return new storydb.StoryDatabase(driver);
        }
    }
}
