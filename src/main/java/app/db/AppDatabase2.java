/*
 * Declares a database that offers highlight and last-position query groups and can run suspending
 * transactions. The nested Companion singleton is the entry point: getSchema hands out the schema
 * of app.database.AppDatabase, and create wraps a SqlDriver in that same class.
 */
package app.db;

import app.cash.sqldelight.SuspendingTransacter;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.db.driver.DatabaseKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface AppDatabase2 extends SuspendingTransacter {
    public static final Companion Companion = AppDatabase2.Companion.INSTANCE;

    LastPositionQueries getLastPositions();

    HighlightQueries getHighlights();

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final SqlSchema getSchema() {
            return app.database.AppDatabase.Schema.INSTANCE;
        }

        /**
         * Returns a new database over the given driver on each call, so callers own how many
         * instances share one driver.
         */
        public final AppDatabase2 create(SqlDriver driver) {
            Intrinsics.checkNotNullParameter(driver, "driver");
            return new app.database.AppDatabase(driver);
        }
    }
}
