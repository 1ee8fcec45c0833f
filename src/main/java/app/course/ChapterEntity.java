/*
 * Immutable value holder for one chapter record. The constructor sets ten fields once, and the
 * getters expose them. equals, hashCode and toString are built over every field, so two instances
 * with identical values compare equal and hash alike. Only title is checked for null; the other
 * strings may be null, and equals and hashCode handle that.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterEntity {
    private final long chapterId;
    private final String title;
    private final String description;
    private final String picture;
    private final long lessonCount;
    private final long lectureCount;
    private final long studiedLecturesCount;
    private final long requirePreviousView;
    private final long priority;
    private final String exam;

    public long getId() { return this.chapterId; }
    public String getTitle() { return this.title; }
    public String getDescription() { return this.description; }
    public String getPicture() { return this.picture; }
    public long getLessonCount() { return this.lessonCount; }
    public long getLectureCount() { return this.lectureCount; }
    public long getStudiedLecturesCount() { return this.studiedLecturesCount; }
    public long getRequirePreviousView() { return this.requirePreviousView; }
    public long getPriority() { return this.priority; }
    public String getExam() { return this.exam; }

    public ChapterEntity(long chapterId, String title, String description, String picture, long lessonCount, long lectureCount, long studiedLecturesCount, long requirePreviousView, long priority, String exam) {
        // Throws a NullPointerException naming "title" when title is null, which is what lets
        // hashCode call title.hashCode() with no guard; description, picture and exam are stored
        // unchecked and may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        this.chapterId = chapterId;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.lessonCount = lessonCount;
        this.lectureCount = lectureCount;
        this.studiedLecturesCount = studiedLecturesCount;
        this.requirePreviousView = requirePreviousView;
        this.priority = priority;
        this.exam = exam;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all ten fields in declaration order and returns false at the first mismatch;
        // longs are compared with != and strings with Intrinsics.areEqual, which counts two nulls
        // as equal and a null against a non-null as unequal.
        if (this == other) return true;
        if (!(other instanceof ChapterEntity)) return false;
        ChapterEntity that = (ChapterEntity) other;
        if (this.chapterId != that.chapterId) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.description, that.description)) return false;
        if (!Intrinsics.areEqual(this.picture, that.picture)) return false;
        if (this.lessonCount != that.lessonCount) return false;
        if (this.lectureCount != that.lectureCount) return false;
        if (this.studiedLecturesCount != that.studiedLecturesCount) return false;
        if (this.requirePreviousView != that.requirePreviousView) return false;
        if (this.priority != that.priority) return false;
        if (!Intrinsics.areEqual(this.exam, that.exam)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks, as hash = hash * 31 + fieldHash, so
        // equal objects give equal hashes. A null string adds 0 and a long x adds (int)(x ^ (x >>>
        // 32)); for example chapterId 5 contributes 5. Overflow wraps silently in int arithmetic.
        int hashCode = (Long.hashCode(this.chapterId) * 31 + this.title.hashCode()) * 31;
        String description = this.description;
        int hashCode2 = (hashCode + (description != null ? description.hashCode() : 0)) * 31;
        String picture = this.picture;
        int hashCode3 = ((((((hashCode2 + (picture != null ? picture.hashCode() : 0)) * 31) + Long.hashCode(this.lessonCount)) * 31) + Long.hashCode(this.lectureCount)) * 31) + Long.hashCode(this.studiedLecturesCount);
        int hashCode4 = ((hashCode3 * 31) + Long.hashCode(this.requirePreviousView)) * 31;
        long priority = this.priority;
        // Written out by hand, this is the same value Long.hashCode(priority) gives, so priority
        // mixes in exactly like the other long fields.
        int hashCode5 = (hashCode4 + ((int) (priority ^ (priority >>> 32)))) * 31;
        String exam = this.exam;
        return hashCode5 + (exam != null ? exam.hashCode() : 0);
    }

    @Override
    public String toString() {
        // chapterId is printed under the key "id", matching getId, and null strings appear as the
        // text null.
        return "ChapterEntity(id=" + this.chapterId + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ", lessonCount=" + this.lessonCount + ", lectureCount=" + this.lectureCount + ", studiedLecturesCount=" + this.studiedLecturesCount + ", requirePreviousView=" + this.requirePreviousView + ", priority=" + this.priority + ", exam=" + this.exam + ")";
    }
}
