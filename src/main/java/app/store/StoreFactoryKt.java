/*
 * Static helpers that take a KClass receiver and return the LocationDatabaseImpl schema, or build
 * a LocationDatabase over a given SqlDriver.
 */
package app.store;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

import app.location.LocationDatabase;

public abstract class StoreFactoryKt {
    /**
     * The receiver is only null-checked; every call returns the same LocationDatabaseImpl.Schema
     * singleton.
     */
    public static final SqlSchema defaultFormat(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return LocationDatabaseImpl.Schema.INSTANCE;
    }

    /**
     * As with defaultFormat, the receiver is only null-checked; each call builds a new
     * LocationDatabaseImpl over the caller's driver.
     */
    public static final LocationDatabase createStore(KClass kClass, SqlDriver driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new LocationDatabaseImpl(driver);
    }
}
