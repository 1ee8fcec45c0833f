/*
 * Declares the course database as a suspending transacter that exposes one query object per table
 * group. Its companion builds the schema and the database. Both are resolved through DatabaseKt
 * from the Kotlin class of this interface: createSchema sets up the tables, and create returns an
 * instance bound to a given SqlDriver.
 */
package app.course;

import app.cash.sqldelight.SuspendingTransacter;
import app.cash.sqldelight.db.QueryResult;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.db.driver.DatabaseKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface CourseDatabase extends SuspendingTransacter {
    /**
     * Mirrors the companion singleton for Java callers. The companion's factory methods are
     * static, so this field only provides a Kotlin-style handle.
     */
    CourseDatabase.Companion Companion = CourseDatabase.Companion.$$INSTANCE;

    LectureHlsKeyQueries getLectureHlsKeyQueries();

    LastCourseLectureQueries getLastCourseLectureQueries();

    MasterCourseRelationQueries getMasterCourseRelationQueries();

    CommentQueries getCommentQueries();

    ChapterQueries getChapterQueries();

    LessonQueries getLessonQueries();

    CertificateCourseQueries getCertificateCourseQueries();

    LectureQueries getLectureQueries();

    LessonLectureQueries getLessonLectureQueries();

    CourseQueries getCourseQueries();

    CertificateMasterCourseQueries getCertificateMasterCourseQueries();

    ChapterLessonQueries getChapterLessonQueries();

    CourseChapterQueries getCourseChapterQueries();

    MyCourseQueries getMyCourseQueries();

    MasterCourseQueries getMasterCourseQueries();

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        public static SqlSchema<QueryResult.AsyncValue<kotlin.Unit>> createSchema() {
            return DatabaseKt.schema(Reflection.getOrCreateKotlinClass(CourseDatabase.class));
        }

        public static CourseDatabase create(SqlDriver driver) {
            // A null driver throws here, before the database is built.
            Intrinsics.checkNotNullParameter(driver, "driver");
            return DatabaseKt.database(Reflection.getOrCreateKotlinClass(CourseDatabase.class), driver);
        }
    }
}
