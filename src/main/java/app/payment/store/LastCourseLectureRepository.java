package app.payment.store;

import app.course.CourseDatabase;
import app.course.LastCourseLectureQueries;
import app.course.TagEntity;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Saves and loads a TagEntity as five long columns through LastCourseLectureQueries.
 */
public final class LastCourseLectureRepository {
    public static final TagCompanion Companion = new TagCompanion(null);

    /**
     * The five column values are cast to Long and unboxed. A null value throws
     * NullPointerException.
     */
    private static final Function5 tagFactory = (first, second, third, fourth, fifth) -> createTagBoxed((Long) first,
            (Long) second, (Long) third, (Long) fourth, (Long) fifth);
    private final LastCourseLectureQueries dao;

    public LastCourseLectureRepository(CourseDatabase db) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
        this.dao = db.getLastCourseLectureQueries();
    }

    public static TagEntity createTagBoxed(long first, long second, long third, long fourth, long fifth) {
        return createTag(first, second, third, fourth, fifth);
    }

    private static final TagEntity createTag(long first, long second, long third, long fourth, long fifth) {
        return new TagEntity(first, second, third, fourth, fifth);
    }

    public final Object loadTag(long id, Continuation continuation) {
        return app.cash.sqldelight.async.coroutines.QueryExtensionsKt.awaitAsOneOrNull(this.dao.selectByCourseId(id, tagFactory), continuation);
    }

    /**
     * The five values go into TagEntity in the same order that createTag passes them to TagEntity, so a
     * saved row reads back with each value in its place.
     */
    public final Object saveTag(long first, long second, long third, long fourth, long fifth, Continuation continuation) {
        Object insertLastCourseLecture = this.dao.insertLastCourseLecture(new TagEntity(first, second, third, fourth, fifth), continuation);
        // Same return rule as in ProductRepository.
        if (insertLastCourseLecture == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return insertLastCourseLecture;
        }
        return Unit.INSTANCE;
    }

    public static final class TagCompanion {
        private TagCompanion() {
        }

        public TagCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
