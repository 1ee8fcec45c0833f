/*
 * Stores and reads Course records through the generated CourseQueries, flattening each Course into
 * a CourseEntity row where scalar fields become columns and nested objects become JSON strings.
 * Reads map rows back with one static row mapper, either once through a suspend call or as a Flow
 * that follows the query. Writes and the studied-lectures update use the suspend-style
 * Continuation convention and resolve to Unit. Every JSON field goes through the Json instance
 * from ApiSession, so its settings shape the stored text.
 */
package app.payment.store;

import app.course.CourseDatabase;
import app.course.CourseEntity;
import app.course.CourseQueries;
import app.lms.model.Course;
import app.lms.model.Like;
import app.lms.model.Rate;
import app.lms.model.CourseTeacher;
import app.network.ApiSession;

import com.norletor.mahak.module.payment.model.Price;

import kotlinx.coroutines.flow.Flow;
import app.cash.sqldelight.coroutines.FlowQuery;
import app.cash.sqldelight.async.coroutines.QueryExtensionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.FunctionN;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class CourseRepository {
    /**
     * Kotlin companion holder; its getRowMapper returns the same static mapper as the outer
     * method.
     */
    public static final CourseCompanion Companion = new CourseCompanion(null);

    /**
     * One mapper instance shared by every repository instance and by both read paths.
     */
    private static final FunctionN<Course> rowMapper = CourseRowMapper.INSTANCE;
    /**
     * Queries object taken from the database at construction and used by every method.
     */
    private final CourseQueries dao;

    public CourseRepository(CourseDatabase db) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
        this.dao = db.getCourseQueries();
    }

    public static final FunctionN<Course> getRowMapper() {
        return rowMapper;
    }

    /**
     * Rows are turned back into Course by CourseRowMapper, so any column added or reordered here
     * must also change createCourse there.
     */
    public final Object loadCourse(long id, Continuation continuation) {
        // Resolves to the mapped Course, or null when no row has this id; like the other
        // suspend-style methods, it may return the coroutine suspended marker instead of a value.
        return QueryExtensionsKt.awaitAsOneOrNull(this.dao.select(id, getRowMapper()), continuation);
    }

    /**
     * Reads the same query as loadCourse as a flow of its single row (null while missing).
     */
    public final Flow<Course> observeCourse(long id) {
        // The flow emits again whenever the query is notified of a change; EmptyCoroutineContext
        // adds no dispatcher, so mapping runs in the collector's context.
        return FlowQuery.mapToOneOrNull(FlowQuery.toFlow(this.dao.select(id, getRowMapper())), EmptyCoroutineContext.INSTANCE);
    }

    /**
     * Each JSON field is encoded with the same serializer that createCourse uses to decode it. If
     * one side changes, the other must change with it.
     */
    public final Object saveCourse(Course course, Continuation continuation) {
        String attributesJson;
        String introJson;
        String rateJson;
        String likeJson;
        String teachersJson;
        String categoryJson;
        String tagsJson;
        String priceJson;
        String examJson;
        String certificateJson;
        CourseQueries courseQueries = this.dao;
        long id = course.getId();
        String title = course.getTitle();
        String description = course.getDescription();
        String picture = course.getPicture();
        List<Course.Attribute> attributes = course.getAttributes();
        // A null list is stored as SQL NULL rather than as the JSON text null, and the same holds
        // for each nested field below.
        if (attributes != null) {
            attributesJson = ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(Course.Attribute.Companion.serializer()), attributes);
        } else {
            attributesJson = null;
        }

        // Int counts are widened to long to match the integer columns; widening keeps every int
        // value exact.
        long lessonsCount = (long) course.getLessonsCount();
        long lecturesCount = (long) course.getLecturesCount();
        long participantsCount = (long) course.getParticipantsCount();
        long salesNumber = (long) course.getSalesNumber();
        long commentsCount = (long) course.getCommentsCount();
        long duration = (long) course.getDuration();
        Course.Intro intro = course.getIntro();
        if (intro != null) {
            introJson = ApiSession.INSTANCE.getJson().encodeToString(Course.Intro.Companion.serializer(), intro);
        } else {
            introJson = null;
        }

        // The flag is stored as a number: true becomes 1 and false becomes 0.
        long purchased = (long) (course.isPurchased() ? 1 : 0);
        long studiedLecturesCount = (long) course.getStudiedLecturesCount();
        Rate rate = course.getRate();
        if (rate != null) {
            rateJson = ApiSession.INSTANCE.getJson().encodeToString(Rate.Companion.serializer(), rate);
        } else {
            rateJson = null;
        }

        Like like = course.getLike();
        if (like != null) {
            likeJson = ApiSession.INSTANCE.getJson().encodeToString(Like.Companion.serializer(), like);
        } else {
            likeJson = null;
        }

        List<CourseTeacher> teachers = course.getTeachers();
        if (teachers != null) {
            teachersJson = ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(CourseTeacher.Companion.serializer()), teachers);
        } else {
            teachersJson = null;
        }

        List<Course.Category> category = course.getCategory();
        if (category != null) {
            categoryJson = ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(Course.Category.Companion.serializer()), category);
        } else {
            categoryJson = null;
        }

        List<Course.Tag> tags = course.getTags();
        if (tags != null) {
            tagsJson = ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(Course.Tag.Companion.serializer()), tags);
        } else {
            tagsJson = null;
        }

        // The product code is stored as plain text, not as JSON.
        String productCode = course.getProductCode();
        Price price = course.getPrice();
        if (price != null) {
            priceJson = ApiSession.INSTANCE.getJson().encodeToString(Price.Companion.serializer(), price);
        } else {
            priceJson = null;
        }

        // getExams returns a single Exam, so it is encoded with the Exam serializer rather than a
        // list serializer.
        Course.Exam exam = course.getExams();
        if (exam != null) {
            examJson = ApiSession.INSTANCE.getJson().encodeToString(Course.Exam.Companion.serializer(), exam);
        } else {
            examJson = null;
        }

        Course.Certificate certificate = course.getCertificate();
        if (certificate != null) {
            certificateJson = ApiSession.INSTANCE.getJson().encodeToString(Course.Certificate.Companion.serializer(), certificate);
        } else {
            certificateJson = null;
        }

        // The 23 arguments must stay in the same order as the parameters of
        // CourseRowMapper.createCourse, or columns land in the wrong fields.
        Object insertCourse = courseQueries.insertCourse(new CourseEntity(id, title, description, picture, attributesJson, lessonsCount, lecturesCount, participantsCount, salesNumber, commentsCount, duration, introJson, purchased, studiedLecturesCount, rateJson, likeJson, teachersJson, categoryJson, tagsJson, productCode, priceJson, examJson, certificateJson), continuation);
        // The insert's own result is returned only when it equals COROUTINE_SUSPENDED. Any other result is
        // replaced by Unit.INSTANCE, so callers never see what the insert returned.
        if (insertCourse == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return insertCourse;
        }
        return Unit.INSTANCE;
    }

    /**
     * The count is written to the studied lectures count column of row id. The query takes the
     * value first and the id second.
     */
    public final Object updateStudiedLecturesCount(long id, int studiedLecturesCount, Continuation continuation) {
        Object result = dao.updateStudiedLecturesCount(studiedLecturesCount, id, continuation);
        // Same return rule as saveCourse.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Holder type for the static Companion field.
     */
    public static final class CourseCompanion {
        private CourseCompanion() {
        }

        /**
         * The marker argument is ignored; this constructor is the public path to the private one.
         */
        public CourseCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FunctionN<Course> getRowMapper() {
            return CourseRepository.getRowMapper();
        }
    }
}
