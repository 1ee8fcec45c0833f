/*
 * Declares a SQLDelight suspending database that exposes a WeblogQueries object. Its Companion
 * singleton delegates to DatabaseBindingsC for both the asynchronous schema and the database
 * instance, keyed by the Kotlin class of ReaderDatabase, so a driver built from the schema
 * returned by createFactory is the input createDatabase expects.
 */
package app.database.migrations;

import app.cash.sqldelight.SuspendingTransacter;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;
import app.cash.sqldelight.db.QueryResult;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.database.DatabaseBindingsC;

public interface ReaderDatabase extends SuspendingTransacter {
    /**
     * Interface fields are implicitly static, so this exposes the one Companion.
     */
    Companion companion = Companion.INSTANCE;

    /**
     * Get data access object
     */
    WeblogQueries getDao();

    /**
     * Companion object for creating ReaderDatabase instances
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Creates the database schema factory
         */
        public final SqlSchema<QueryResult.AsyncValue<Unit>> createFactory() {
            return DatabaseBindingsC.schema(
                    Reflection.getOrCreateKotlinClass(ReaderDatabase.class)
            );
        }

        /**
         * Creates a ReaderDatabase instance with the given SQL driver
         */
        public final ReaderDatabase createDatabase(SqlDriver driver) {
            // Rejects a null driver with an exception before reaching the bindings.
            Intrinsics.checkNotNullParameter(driver, "driver");
            return DatabaseBindingsC.createDatabase(
                    Reflection.getOrCreateKotlinClass(ReaderDatabase.class),
                    driver
            );
        }
    }
}
