package app.database.migrations;

import app.database.DatabaseBindingsA;

import store.Database;

import driver.SqlDriver;
import driver.SqlSchema;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface StudyDatabase extends Database {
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
        public final SqlSchema createFactory() {
            // This schema feeds the crash database in CrashReportStore, which wraps it with
            // VersionedSchema before use.
            return DatabaseBindingsA.schema(
                    Reflection.getOrCreateKotlinClass(StudyDatabase.class)
            );
        }

        /**
         * Creates a StudyDatabase instance with the given SQL driver
         */
        public final StudyDatabase createDatabase(SqlDriver driver) {
            // A null driver is rejected immediately, before DatabaseBindingsA is consulted.
            Intrinsics.checkNotNullParameter(driver, "driver");
            return DatabaseBindingsA.createDatabase(
                    Reflection.getOrCreateKotlinClass(StudyDatabase.class),
                    driver
            );
        }
    }
}
