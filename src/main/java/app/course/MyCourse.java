/*
 * Immutable value for a course summary row holding an id, title, description and picture. Each
 * string may be null, and equality and hashing use all four fields.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class MyCourse {
    private final String description;
    private final long id;
    private final String picture;
    private final String title;

    /**
     * Nothing is null-checked here, unlike LocationInfo, so every string may arrive as null.
     */
    public MyCourse(long id, String title, String description, String picture) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.picture = picture;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MyCourse)) {
            return false;
        }
        MyCourse myCourse = (MyCourse) other;
        return this.id == myCourse.id && Intrinsics.areEqual(this.title, myCourse.title) && Intrinsics.areEqual(this.description, myCourse.description) && Intrinsics.areEqual(this.picture, myCourse.picture);
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getId() {
        return this.id;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // Example: id=2 with three null strings hashes to 2*31*31*31 = 59582, since each null adds
        // 0. The fields and their order match equals.
        int iHashCode = (((((Long.hashCode(this.id) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.description == null ? 0 : this.description.hashCode())) * 31) + (this.picture != null ? this.picture.hashCode() : 0);
        return iHashCode;
    }

    public String toString() {
        return "MyCourseEntity(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ")";
    }
}
