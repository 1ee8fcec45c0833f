/*
 * Declares the account database as a SQLDelight suspending transacter that hands out
 * AccountQueries and a UserDao. Its Companion singleton builds both the asynchronous schema and
 * concrete instances by passing the Kotlin class of AppDatabase to DatabaseBindingsB, so callers
 * normally build a driver from the schema first and then hand that driver to createDatabase.
 */
package app.database.migrations;

import app.database.DatabaseBindingsB;

import app.account.AccountQueries;

import app.cash.sqldelight.SuspendingTransacter;

import app.cash.sqldelight.db.SqlDriver;

import app.cash.sqldelight.db.SqlSchema;
import app.cash.sqldelight.db.QueryResult;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Reflection;

import app.account.UserDao;

public interface AppDatabase extends SuspendingTransacter {
    /**
     * Interface fields are implicitly static and final, so this exposes the single Companion
     * instance.
     */
    Companion companion = Companion.INSTANCE;

    AccountQueries getAccountQueries();

    UserDao getUserDao();

    /**
     * Companion object for creating AppDatabase instances
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Creates the database schema factory
         */
        public final SqlSchema<QueryResult.AsyncValue<Unit>> createFactory() {
            return DatabaseBindingsB.schema(
                    Reflection.getOrCreateKotlinClass(AppDatabase.class)
            );
        }

        /**
         * Creates an AppDatabase instance with the given SQL driver
         */
        public final AppDatabase createDatabase(SqlDriver driver) {
            // A null driver fails here with an exception before any binding is looked up.
            Intrinsics.checkNotNullParameter(driver, "driver");
            return DatabaseBindingsB.createDatabase(
                    Reflection.getOrCreateKotlinClass(AppDatabase.class),
                    driver
            );
        }
    }
}
