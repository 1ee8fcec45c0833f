/*
 * Immutable value holder for one lesson. The constructor sets eight fields, and the getters expose
 * them. equals, hashCode and toString cover all eight in declaration order. Studied lectures are
 * kept here as a String, not as a numeric count.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class LessonEntity {
    private final long lessonId;
    private final String title;
    private final String description;
    private final String picture;
    private final long lectureCount;
    private final String studiedLectures;
    private final long requirePreviousView;
    private final long priority;

    public long getId() { return this.lessonId; }
    public String getTitle() { return this.title; }
    public String getDescription() { return this.description; }
    public String getPicture() { return this.picture; }
    public long getLectureCount() { return this.lectureCount; }
    public String getStudiedLectures() { return this.studiedLectures; }
    public long getRequirePreviousView() { return this.requirePreviousView; }
    public long getPriority() { return this.priority; }

    public LessonEntity(long lessonId, String title, String description, String picture, long lectureCount, String studiedLectures, long requirePreviousView, long priority) {
        // Rejects a null title with NullPointerException; description, picture and studiedLectures
        // may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        this.lessonId = lessonId;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.lectureCount = lectureCount;
        this.studiedLectures = studiedLectures;
        this.requirePreviousView = requirePreviousView;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object other) {
        // Returns false at the first differing field; Intrinsics.areEqual makes two null strings
        // equal, so a null studiedLectures matches only another null.
        if (this == other) return true;
        if (!(other instanceof LessonEntity)) return false;
        LessonEntity that = (LessonEntity) other;
        if (this.lessonId != that.lessonId) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.description, that.description)) return false;
        if (!Intrinsics.areEqual(this.picture, that.picture)) return false;
        if (this.lectureCount != that.lectureCount) return false;
        if (!Intrinsics.areEqual(this.studiedLectures, that.studiedLectures)) return false;
        if (this.requirePreviousView != that.requirePreviousView) return false;
        if (this.priority != that.priority) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Computes hash = hash * 31 + fieldHash in the order equals uses, with null strings adding
        // 0; the final return folds studiedLectures, requirePreviousView and priority into one
        // expression. Example: lessonId 1 and title "B" start at (1 * 31 + 66) * 31 = 3007.
        int hashCode = (Long.hashCode(this.lessonId) * 31 + this.title.hashCode()) * 31;
        String description = this.description;
        int hashCode2 = (hashCode + (description != null ? description.hashCode() : 0)) * 31;
        String picture = this.picture;
        int hashCode3 = ((hashCode2 + (picture != null ? picture.hashCode() : 0)) * 31) + Long.hashCode(this.lectureCount);
        String studiedLectures = this.studiedLectures;
        return (((hashCode3 * 31) + (studiedLectures != null ? studiedLectures.hashCode() : 0)) * 31 + Long.hashCode(this.requirePreviousView)) * 31 + Long.hashCode(this.priority);
    }

    @Override
    public String toString() {
        // lessonId is printed under the key "id", matching getId.
        return "LessonEntity(id=" + this.lessonId + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ", lectureCount=" + this.lectureCount + ", studiedLectures=" + this.studiedLectures + ", requirePreviousView=" + this.requirePreviousView + ", priority=" + this.priority + ")";
    }
}
