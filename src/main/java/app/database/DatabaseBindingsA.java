package app.database;

import T4.SqlDriver;
import T4.SqlSchema;

import app.database.migrations.StudyDatabase;

import fg.Intrinsics;

import mg.KClass;

public abstract class DatabaseBindingsA {
    public static final SqlSchema schema(KClass<StudyDatabase> kClass) {
        Intrinsics.i(kClass, "<this>");
        // Returns the shared V1 schema singleton, the same object on every call, for
        // StudyDatabase.
        return AppDatabaseV1Impl.SchemaV1.INSTANCE;
    }

    public static final StudyDatabase createDatabase(KClass<StudyDatabase> kClass, SqlDriver driver) {
        Intrinsics.i(kClass, "<this>");
        Intrinsics.i(driver, "driver");
        // Builds a new V1 database on every call. Callers keep the instance if they want one per
        // driver.
        return new AppDatabaseV1Impl(driver);
    }

}
