/*
 * Declares the SQLDelight suspending database behind crash reports, exposing CrashQueries through
 * getDao. CrashReportStore wraps the schema from createFactory with VersionedSchema, opens
 * "crash.db" through an AndroidSqliteDriver, and passes that driver to createDatabase; both
 * Companion methods delegate to DatabaseBindingsA, keyed by the Kotlin class of StudyDatabase.
 */
package app.database.migrations;

import app.database.DatabaseBindingsA;

import app.cash.sqldelight.SuspendingTransacter;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;
import app.cash.sqldelight.db.QueryResult;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface StudyDatabase extends SuspendingTransacter {
    Companion companion = Companion.INSTANCE;

    /**
     * Get data access object
     */
    CrashQueries getDao();

    /**
     * Companion object for creating StudyDatabase instances
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Creates the database schema factory
         */
        public final SqlSchema<QueryResult.AsyncValue<Unit>> createFactory() {
            // CrashReportStore requests this schema twice, once for the driver and once for its
            // open callback.
            return DatabaseBindingsA.schema(
                    Reflection.getOrCreateKotlinClass(StudyDatabase.class)
            );
        }

        /**
         * Creates a StudyDatabase instance with the given SQL driver
         */
        public final StudyDatabase createDatabase(SqlDriver driver) {
            Intrinsics.checkNotNullParameter(driver, "driver");
            return DatabaseBindingsA.createDatabase(
                    Reflection.getOrCreateKotlinClass(StudyDatabase.class),
                    driver
            );
        }
    }
}
