package app.database;

import T4.SqlDriver;
import T4.SqlSchema;

import app.database.migrations.ReaderDatabase;

import fg.Intrinsics;

import mg.KClass;

public abstract class DatabaseBindingsC {
    public static final SqlSchema schema(KClass<ReaderDatabase> kClass) {
        Intrinsics.i(kClass, "<this>");
        // ReaderDatabase uses the Weblog schema singleton, the same object on every call.
        return WeblogDatabaseImpl.WeblogSchema.INSTANCE;
    }

    public static final ReaderDatabase createDatabase(KClass<ReaderDatabase> kClass, SqlDriver driver) {
        Intrinsics.i(kClass, "<this>");
        Intrinsics.i(driver, "driver");
        // Builds a new WeblogDatabaseImpl on every call. Callers keep the instance if they want
        // one per driver.
        return new WeblogDatabaseImpl(driver);
    }

}
