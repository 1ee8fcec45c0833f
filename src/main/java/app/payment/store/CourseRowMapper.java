/*
 * Turns one stored course row back into a Course. The query layer calls invoke with the row's
 * cells as an Object array, and invoke checks the count, casts each cell to Number or String, and
 * hands them to createCourse. createCourse narrows counts to int, decodes each JSON column with
 * ApiSession.json, and builds the Course. The single INSTANCE keeps no state between calls, and
 * CourseRepository uses it as its row mapper while MasterCourseRepository calls createCourse
 * directly.
 */
package app.payment.store;

import app.lms.model.Course;
import app.lms.model.Like;
import app.lms.model.Rate;
import app.lms.model.CourseTeacher;
import app.network.ApiSession;

import com.norletor.mahak.module.payment.model.Price;

import kotlin.jvm.functions.FunctionN;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import java.util.List;

/**
 * Rebuilds a Course from the 23 column values in the order saveCourse writes them. Each JSON
 * column is decoded only when non-null, so a null column gives a null field.
 */
final class CourseRowMapper implements FunctionN<Course> {
    /**
     * With no fields, one shared instance serves every query and every thread calling it.
     */
    public static final CourseRowMapper INSTANCE = new CourseRowMapper();

    /**
     * MasterCourseRepository passes this method as a mapper reference, so changing its parameters
     * affects that caller as well as invoke.
     */
    public final Course createCourse(long id, String title, String description, String picture, String attributesJson, long lessonsCount, long lecturesCount, long participantsCount, long salesNumber, long commentsCount, long duration, String introJson, long purchased, long studiedLecturesCount, String rateJson, String likeJson, String teachersJson, String categoryJson, String tagsJson, String productCode, String priceJson, String examJson, String certificateJson) {
        List attributes = null;
        // Text holding an empty JSON list decodes to an empty list, so an empty list and a null
        // column stay distinct. Malformed text throws, and the whole row fails to map.
        if (attributesJson != null) {
            attributes = (List)ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(Course.Attribute.Companion.serializer()), attributesJson);
        }

        // Narrowing casts keep the low 32 bits. For example, a stored 2147483648 reads back as
        // -2147483648.
        int lessons = (int) lessonsCount;
        int lectures = (int) lecturesCount;
        int sales = (int) salesNumber;
        int participants = (int) participantsCount;
        int comments = (int) commentsCount;
        Course.Intro intro = null;
        if (introJson != null) {
            intro = (Course.Intro) ApiSession.INSTANCE.getJson().decodeFromString(Course.Intro.Companion.serializer(), introJson);
        }

        // Any value other than 1, such as 0 or 2, reads as not purchased.
        boolean isPurchased = purchased == 1;
        int studied = (int) studiedLecturesCount;
        Rate rate = null;
        if (rateJson != null) {
            rate = (Rate) ApiSession.INSTANCE.getJson().decodeFromString(Rate.Companion.serializer(), rateJson);
        }

        Like like = null;
        if (likeJson != null) {
            like = (Like) ApiSession.INSTANCE.getJson().decodeFromString(Like.Companion.serializer(), likeJson);
        }

        List teachers = null;
        if (teachersJson != null) {
            teachers = (List) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(CourseTeacher.Companion.serializer()), teachersJson);
        }
        List category = null;
        if (categoryJson != null) {
            category = (List) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(Course.Category.Companion.serializer()), categoryJson);
        }

        List tags = null;
        if (tagsJson != null) {
            tags = (List) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(Course.Tag.Companion.serializer()), tagsJson);
        }
        Price price = null;
        if (priceJson != null) {
            price = (Price) ApiSession.INSTANCE.getJson().decodeFromString(Price.Companion.serializer(), priceJson);
        }
        Course.Exam exam = null;
        if (examJson != null) {
            exam = (Course.Exam) ApiSession.INSTANCE.getJson().decodeFromString(Course.Exam.Companion.serializer(), examJson);
        }

        Course.Certificate certificate = null;
        if (certificateJson != null) {
            certificate = (Course.Certificate) ApiSession.INSTANCE.getJson().decodeFromString(Course.Certificate.Companion.serializer(), certificateJson);
        }

        // Arguments follow createCourse's parameter order, with duration passed through as long
        // without narrowing. For example, a stored duration of 5000000000 keeps its full value.
        return new Course(id, title, description, picture, attributes, lessons, lectures, participants, sales, comments, duration, intro, isPurchased, studied, rate, like, teachers, category, tags, productCode, price, exam, certificate);
    }

    @Override
    public int getArity() {
        // Tells the caller how many cells invoke takes; it matches the length check there.
        return 23;
    }

    @Override
    public final Course invoke(Object... objArr) {
        // Numeric cells may be any Number. A null numeric cell throws NullPointerException on
        // longValue(), while string cells may be null.
        if (objArr.length == 23) {
            // Cell i goes to the i-th parameter of createCourse. A text cell that is not a String,
            // or a numeric cell that is not a Number, throws ClassCastException.
            return createCourse(((Number)objArr[0]).longValue(), (String)objArr[1], (String)objArr[2], (String)objArr[3], (String)objArr[4], ((Number)objArr[5]).longValue(), ((Number)objArr[6]).longValue(), ((Number)objArr[7]).longValue(), ((Number)objArr[8]).longValue(), ((Number)objArr[9]).longValue(), ((Number)objArr[10]).longValue(), (String)objArr[11], ((Number)objArr[12]).longValue(), ((Number)objArr[13]).longValue(), (String)objArr[14], (String)objArr[15], (String)objArr[16], (String)objArr[17], (String)objArr[18], (String)objArr[19], (String)objArr[20], (String)objArr[21], (String)objArr[22]);
        }
        // Any other count, even one off, is rejected rather than partly mapped.
        throw new IllegalArgumentException("Expected 23 arguments");
    }
}
