/*
 * Holds one course record as an immutable value: twenty-three final fields are set once in the
 * constructor and read back through plain getters. The identity methods agree with each other
 * because equals and hashCode walk the same fields, so instances can be used as set members or map
 * keys. Any change to a course, such as one more studied lecture, needs a new instance, because
 * nothing here mutates state.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type with 23 fields; every String may be null and no argument is checked. Adding a field
 * means updating the constructor, equals, hashCode and toString together.
 */
public final class CourseEntity {
    /**
     * Each field is final and assigned only in the constructor, so an instance never changes after
     * construction and can be shared between threads without copying.
     */
    private final String attributes;
    private final String category;
    private final String certificate;
    private final long commentsCount;
    private final String description;
    private final long duration;
    private final String exam;
    private final long id;
    private final String intro;
    private final long lectureCount;
    private final long lessonCount;
    private final String like;
    private final long participantCount;
    private final String picture;
    /**
     * Like rate, price is text: "10" and "10.00" are unequal, and no arithmetic or currency
     * handling happens here.
     */
    private final String price;
    private final String productCode;
    /**
     * Held as a long, not a boolean; any value is stored and compared as given, and nothing limits
     * it to 0 or 1.
     */
    private final long purchased;
    /**
     * Rate is text, so equality compares strings: "4.5" and "4.50" differ.
     */
    private final String rate;
    private final long salesNumber;
    private final long studiedLecturesCount;
    private final String tags;
    private final String teachers;
    private final String title;

    /**
     * Arguments are positional: nine longs and fourteen Strings, with runs such as lessonCount
     * through duration all long, so swapping neighbours compiles and stores wrong values.
     */
    public CourseEntity(long id, String title, String description, String picture, String attributes, long lessonCount, long lectureCount, long participantCount, long salesNumber, long commentsCount, long duration, String intro, long purchased, long studiedLecturesCount, String rate, String like, String teachers, String category, String tags, String productCode, String price, String exam, String certificate) {
        // No argument is checked. Null texts and negative or zero counts are stored unchanged, so
        // callers own the validation.
        this.id = id;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.attributes = attributes;
        this.lessonCount = lessonCount;
        this.lectureCount = lectureCount;
        this.participantCount = participantCount;
        this.salesNumber = salesNumber;
        this.commentsCount = commentsCount;
        this.duration = duration;
        this.intro = intro;
        this.purchased = purchased;
        this.studiedLecturesCount = studiedLecturesCount;
        this.rate = rate;
        this.like = like;
        this.teachers = teachers;
        this.category = category;
        this.tags = tags;
        this.productCode = productCode;
        this.price = price;
        this.exam = exam;
        this.certificate = certificate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null argument also fails the instanceof test, so equals(null) returns false rather
        // than throwing.
        if (!(other instanceof CourseEntity)) {
            return false;
        }
        // The cast cannot throw, because the instanceof test above has already rejected every
        // other type.
        CourseEntity courseEntity = (CourseEntity) other;
        // Every field takes part, so any change, such as a new studiedLecturesCount, makes the
        // copies unequal.
        return this.id == courseEntity.id && Intrinsics.areEqual(this.title, courseEntity.title) && Intrinsics.areEqual(this.description, courseEntity.description) && Intrinsics.areEqual(this.picture, courseEntity.picture) && Intrinsics.areEqual(this.attributes, courseEntity.attributes) && this.lessonCount == courseEntity.lessonCount && this.lectureCount == courseEntity.lectureCount && this.participantCount == courseEntity.participantCount && this.salesNumber == courseEntity.salesNumber && this.commentsCount == courseEntity.commentsCount && this.duration == courseEntity.duration && Intrinsics.areEqual(this.intro, courseEntity.intro) && this.purchased == courseEntity.purchased && this.studiedLecturesCount == courseEntity.studiedLecturesCount && Intrinsics.areEqual(this.rate, courseEntity.rate) && Intrinsics.areEqual(this.like, courseEntity.like) && Intrinsics.areEqual(this.teachers, courseEntity.teachers) && Intrinsics.areEqual(this.category, courseEntity.category) && Intrinsics.areEqual(this.tags, courseEntity.tags) && Intrinsics.areEqual(this.productCode, courseEntity.productCode) && Intrinsics.areEqual(this.price, courseEntity.price) && Intrinsics.areEqual(this.exam, courseEntity.exam) && Intrinsics.areEqual(this.certificate, courseEntity.certificate);
    }

    /**
     * Each getter returns the stored value directly. A null String field comes back as null, so
     * callers must handle that for all fourteen text fields.
     */
    public final String getAttributes() {
        return this.attributes;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getCertificate() {
        return this.certificate;
    }

    public final long getCommentsCount() {
        return this.commentsCount;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getExam() {
        return this.exam;
    }

    public final long getId() {
        return this.id;
    }

    public final String getIntro() {
        return this.intro;
    }

    public final long getLectureCount() {
        return this.lectureCount;
    }

    public final long getLessonCount() {
        return this.lessonCount;
    }

    public final String getLike() {
        return this.like;
    }

    public final long getParticipantCount() {
        return this.participantCount;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    /**
     * Returns the raw stored number with no translation into a flag.
     */
    public final long getPurchased() {
        return this.purchased;
    }

    public final String getRate() {
        return this.rate;
    }

    public final long getSalesNumber() {
        return this.salesNumber;
    }

    public final long getStudiedLecturesCount() {
        return this.studiedLecturesCount;
    }

    public final String getTags() {
        return this.tags;
    }

    public final String getTeachers() {
        return this.teachers;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // The hash is one running chain split into steps: each step either ends with * 31 or the
        // next starts with it. Moving a * 31 changes every hash value. Int overflow wraps
        // silently.
        int iHashCode = ((Long.hashCode(this.id) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31;
        // Each long is folded by Long.hashCode into (int)(v ^ (v >>> 32)). For example, 4294967297
        // folds to 0, the same as 0, so such ids add the same term, and only equals tells them
        // apart.
        int iHashCode2 = ((((((((iHashCode + (this.description == null ? 0 : this.description.hashCode())) * 31) + (this.picture == null ? 0 : this.picture.hashCode())) * 31) + (this.attributes == null ? 0 : this.attributes.hashCode())) * 31) + Long.hashCode(this.lessonCount)) * 31) + Long.hashCode(this.lectureCount);
        // This step opens with * 31 because the step above ended on lectureCount without
        // multiplying. Dropping or doubling that factor would shift every later term.
        int iHashCode3 = ((((((iHashCode2 * 31) + Long.hashCode(this.participantCount)) * 31) + Long.hashCode(this.salesNumber)) * 31) + Long.hashCode(this.commentsCount)) * 31;
        int iHashCode4 = (((((iHashCode3 + Long.hashCode(this.duration)) * 31) + (this.intro == null ? 0 : this.intro.hashCode())) * 31) + Long.hashCode(this.purchased)) * 31;
        int iHashCode5 = (((((iHashCode4 + Long.hashCode(this.studiedLecturesCount)) * 31) + (this.rate == null ? 0 : this.rate.hashCode())) * 31) + (this.like == null ? 0 : this.like.hashCode())) * 31;
        int iHashCode6 = (((((iHashCode5 + (this.teachers == null ? 0 : this.teachers.hashCode())) * 31) + (this.category == null ? 0 : this.category.hashCode())) * 31) + (this.tags == null ? 0 : this.tags.hashCode())) * 31;
        int iHashCode7 = (((iHashCode6 + (this.productCode == null ? 0 : this.productCode.hashCode())) * 31) + (this.price == null ? 0 : this.price.hashCode())) * 31;
        int iHashCode8 = (iHashCode7 + (this.exam == null ? 0 : this.exam.hashCode())) * 31;
        // The last field is added without a trailing * 31, so certificate alone contributes its
        // raw hash. Changing only certificate from null to "a" raises the result by 97, which is
        // "a".hashCode().
        int iHashCode9 = iHashCode8 + (this.certificate != null ? this.certificate.hashCode() : 0);
        // With every long 0 and every String null, each term adds 0, so the hash is 0.
        return iHashCode9;
    }

    /**
     * String concatenation prints a null field as the word null, so a null title and the literal
     * text "null" look identical in this output.
     */
    public String toString() {
        // Prints all 23 fields, including price and productCode, on one line.
        return "CourseEntity(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ", attributes=" + this.attributes + ", lessonCount=" + this.lessonCount + ", lectureCount=" + this.lectureCount + ", participantCount=" + this.participantCount + ", salesNumber=" + this.salesNumber + ", commentsCount=" + this.commentsCount + ", duration=" + this.duration + ", intro=" + this.intro + ", purchased=" + this.purchased + ", studiedLecturesCount=" + this.studiedLecturesCount + ", rate=" + this.rate + ", like=" + this.like + ", teachers=" + this.teachers + ", category=" + this.category + ", tags=" + this.tags + ", productCode=" + this.productCode + ", price=" + this.price + ", exam=" + this.exam + ", certificate=" + this.certificate + ")";
    }
}
