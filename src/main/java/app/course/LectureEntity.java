/*
 * Immutable value holder for one lecture. The constructor sets nine fields once, and the getters
 * expose them. equals, hashCode and toString all walk the fields in declaration order. isFree and
 * isStudied are held as long values rather than booleans.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class LectureEntity {
    private final long lectureId;
    private final String title;
    private final String description;
    private final String picture;
    private final long isFree;
    private final long isStudied;
    private final long priority;
    private final String media;
    private final String attachments;

    public  long getId() { return this.lectureId; }
    public  String getTitle() { return this.title; }
    public  String getDescription() { return this.description; }
    public  String getPicture() { return this.picture; }
    public  long getIsFree() { return this.isFree; }
    public  long getIsStudied() { return this.isStudied; }
    public  long getPriority() { return this.priority; }
    public  String getMedia() { return this.media; }
    public  String getAttachments() { return this.attachments; }

    public LectureEntity(long lectureId, String title, String description, String picture, long isFree, long isStudied, long priority, String media, String attachments) {
        // Only title is null-checked, and a null title throws NullPointerException; description,
        // picture, media and attachments may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        this.lectureId = lectureId;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.isFree = isFree;
        this.isStudied = isStudied;
        this.priority = priority;
        this.media = media;
        this.attachments = attachments;
    }

    @Override
    public boolean equals(Object other) {
        // Field-by-field comparison in declaration order that stops at the first difference;
        // strings go through Intrinsics.areEqual, so a null string equals only another null.
        if (this == other) return true;
        if (!(other instanceof LectureEntity)) return false;
        LectureEntity that = (LectureEntity) other;
        if (this.lectureId != that.lectureId) return false;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.description, that.description)) return false;
        if (!Intrinsics.areEqual(this.picture, that.picture)) return false;
        if (this.isFree != that.isFree) return false;
        if (this.isStudied != that.isStudied) return false;
        if (this.priority != that.priority) return false;
        if (!Intrinsics.areEqual(this.media, that.media)) return false;
        if (!Intrinsics.areEqual(this.attachments, that.attachments)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Accumulates hash = hash * 31 + fieldHash over all nine fields, with null strings adding
        // 0; title needs no guard because the constructor rejects null. Example: lectureId 2 and
        // title "A" give (2 * 31 + 65) * 31 = 3937 before description is added.
        int hashCode = (Long.hashCode(this.lectureId) * 31 + this.title.hashCode()) * 31;
        String description = this.description;
        int hashCode2 = (hashCode + (description != null ? description.hashCode() : 0)) * 31;
        String picture = this.picture;
        int hashCode3 = ((((((hashCode2 + (picture != null ? picture.hashCode() : 0)) * 31) + Long.hashCode(this.isFree)) * 31) + Long.hashCode(this.isStudied)) * 31) + Long.hashCode(this.priority);
        String media = this.media;
        int hashCode4 = (hashCode3 * 31 + (media != null ? media.hashCode() : 0)) * 31;
        String attachments = this.attachments;
        return hashCode4 + (attachments != null ? attachments.hashCode() : 0);
    }

    @Override
    public String toString() {
        // lectureId is printed under the key "id", matching getId.
        return "LectureEntity(id=" + this.lectureId + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ", isFree=" + this.isFree + ", isStudied=" + this.isStudied + ", priority=" + this.priority + ", media=" + this.media + ", attachments=" + this.attachments + ")";
    }
}
