/*
 * Kotlin extension functions on KClass that build the course database: one returns its schema and
 * the other creates an instance over a driver.
 */
package app.db.driver;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.course.CourseDatabase;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public abstract class DatabaseKt {
    /**
     * The receiver only has to be non-null; its value does not choose the schema returned.
     */
    public static final SqlSchema schema(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        return CourseDatabaseImpl.Schema.INSTANCE;
    }

    public static final CourseDatabase database(KClass kClass, SqlDriver driver) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Intrinsics.checkNotNullParameter(driver, "driver");
        return new CourseDatabaseImpl(driver);
    }
}
