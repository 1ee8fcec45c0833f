/*
 * Ties StudyDatabase to one schema and one implementation. schema returns the shared
 * AppDatabaseV1Impl.SchemaV1 instance, and createDatabase wraps the given SqlDriver in a new
 * AppDatabaseV1Impl on each call. Both take the KClass as an extension receiver, and
 * checkNotNullParameter throws if it or the driver is null.
 */
package app.database;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database.migrations.StudyDatabase;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public abstract class DatabaseBindingsA {
    public static final SqlSchema schema(KClass<StudyDatabase> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return AppDatabaseV1Impl.SchemaV1.INSTANCE;
    }

    public static final StudyDatabase createDatabase(KClass<StudyDatabase> kClass, SqlDriver driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new AppDatabaseV1Impl(driver);
    }

}
