/*
 * Reads and writes LastCourseLectureEntity rows: a course, chapter, lesson and lecture id plus a
 * position. Loads run selectByCourseId with a static factory that turns the five column values
 * into an entity. Saves build the same entity directly and insert it, and both follow the
 * suspend-style Continuation convention.
 */
package app.payment.store;

import app.course.CourseDatabase;
import app.course.LastCourseLectureQueries;
import app.course.LastCourseLectureEntity;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Saves and loads a LastCourseLectureEntity as five long columns through LastCourseLectureQueries.
 */
public final class LastCourseLectureRepository {
    /**
     * Kotlin companion holder with no members of its own.
     */
    public static final LastCourseLectureCompanion Companion = new LastCourseLectureCompanion(null);

    /**
     * Each column value arrives as Object and is cast to Long, then unboxed to long, before
     * reaching the factory in courseId, chapterId, lessonId, lectureId, position order.
     */
    private static final Function5 lastCourseLectureFactory = (courseId, chapterId, lessonId, lectureId, position) -> createLastCourseLectureBoxed((Long) courseId,
            (Long) chapterId, (Long) lessonId, (Long) lectureId, (Long) position);
    /**
     * Queries object taken from the database at construction.
     */
    private final LastCourseLectureQueries dao;

    public LastCourseLectureRepository(CourseDatabase db) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
        this.dao = db.getLastCourseLectureQueries();
    }

    /**
     * Public entry point used by the factory lambda; it forwards to the private builder unchanged.
     */
    public static LastCourseLectureEntity createLastCourseLectureBoxed(long courseId, long chapterId, long lessonId, long lectureId, long position) {
        return createLastCourseLecture(courseId, chapterId, lessonId, lectureId, position);
    }

    private static final LastCourseLectureEntity createLastCourseLecture(long courseId, long chapterId, long lessonId, long lectureId, long position) {
        return new LastCourseLectureEntity(courseId, chapterId, lessonId, lectureId, position);
    }

    /**
     * Resolves to the entity for courseId, or null when no row matches.
     */
    public final Object loadLastCourseLecture(long courseId, Continuation continuation) {
        return app.cash.sqldelight.async.coroutines.QueryExtensionsKt.awaitAsOneOrNull(this.dao.selectByCourseId(courseId, lastCourseLectureFactory), continuation);
    }

    /**
     * The five values go into LastCourseLectureEntity in the same order that createLastCourseLecture passes them to LastCourseLectureEntity, so a
     * saved row reads back with each value in its place.
     */
    public final Object saveLastCourseLecture(long courseId, long chapterId, long lessonId, long lectureId, long position, Continuation continuation) {
        Object insertLastCourseLecture = this.dao.insertLastCourseLecture(new LastCourseLectureEntity(courseId, chapterId, lessonId, lectureId, position), continuation);
        // Same return rule as in CourseRepository.
        if (insertLastCourseLecture == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return insertLastCourseLecture;
        }
        return Unit.INSTANCE;
    }

    public static final class LastCourseLectureCompanion {
        private LastCourseLectureCompanion() {
        }

        public LastCourseLectureCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
