package app.database;

import T4.SqlDriver;
import T4.SqlSchema;

import app.database.migrations.AppDatabase;

import fg.Intrinsics;

import mg.KClass;

public abstract class DatabaseBindingsB {
    public static final SqlSchema schema(KClass<AppDatabase> kClass) {
        Intrinsics.i(kClass, "<this>");
        // Returns the shared V2 schema singleton, the same object on every call, for AppDatabase.
        return AppDatabaseV2Impl.SchemaV2.INSTANCE;
    }

    public static final AppDatabase createDatabase(KClass<AppDatabase> kClass, SqlDriver driver) {
        Intrinsics.i(kClass, "<this>");
        Intrinsics.i(driver, "driver");
        // Builds a new V2 database on every call. Callers keep the instance if they want one per
        // driver.
        return new AppDatabaseV2Impl(driver);
    }

}
