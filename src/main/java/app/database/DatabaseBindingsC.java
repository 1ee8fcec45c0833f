/*
 * Ties ReaderDatabase to one schema and one implementation. schema returns the shared
 * WeblogDatabaseImpl.WeblogSchema instance, and createDatabase wraps the given SqlDriver in a new
 * WeblogDatabaseImpl on each call. Both take the KClass as an extension receiver, and
 * checkNotNullParameter throws if it or the driver is null.
 */
package app.database;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.migrations.ReaderDatabase;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public abstract class DatabaseBindingsC {
    public static final SqlSchema schema(KClass<ReaderDatabase> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return WeblogDatabaseImpl.WeblogSchema.INSTANCE;
    }

    public static final ReaderDatabase createDatabase(KClass<ReaderDatabase> kClass, SqlDriver driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new WeblogDatabaseImpl(driver);
    }

}
