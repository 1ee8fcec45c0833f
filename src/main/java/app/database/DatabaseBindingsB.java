/*
 * Ties AppDatabase to one schema and one implementation. schema returns the shared
 * AppDatabaseV2Impl.SchemaV2 instance, and createDatabase wraps the given SqlDriver in a new
 * AppDatabaseV2Impl on each call. Both take the KClass as an extension receiver, and
 * checkNotNullParameter throws if it or the driver is null.
 */
package app.database;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.migrations.AppDatabase;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public abstract class DatabaseBindingsB {
    public static final SqlSchema schema(KClass<AppDatabase> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return AppDatabaseV2Impl.SchemaV2.INSTANCE;
    }

    public static final AppDatabase createDatabase(KClass<AppDatabase> kClass, SqlDriver driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new AppDatabaseV2Impl(driver);
    }

}
