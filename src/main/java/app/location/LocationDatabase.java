/*
 * Declares the location database as a SQLDelight transacter that exposes the city queries, with a
 * singleton companion that supplies the schema and builds instances for a given driver. Both
 * companion methods pass the interface's Kotlin class to StoreFactoryKt.
 */
package app.location;

import app.cash.sqldelight.Transacter;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.store.StoreFactoryKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface LocationDatabase extends Transacter {
    LocationDatabase.Companion COMPANION = LocationDatabase.Companion.INSTANCE;

    CityQueries getQueries();

    public final static class Companion {
        static final LocationDatabase.Companion INSTANCE;

        private Companion() {
        }

        public final SqlSchema getSchema() {
            return StoreFactoryKt.defaultFormat(Reflection.getOrCreateKotlinClass(LocationDatabase.class));
        }

        /**
         * The driver must be non-null; it is checked before the store is created.
         */
        public final LocationDatabase newInstance(SqlDriver driver) {
            Intrinsics.checkNotNullParameter(driver, "driver");
            return StoreFactoryKt.createStore(Reflection.getOrCreateKotlinClass(LocationDatabase.class), driver);
        }

        static {
            INSTANCE = new LocationDatabase.Companion();
        }
    }
}
