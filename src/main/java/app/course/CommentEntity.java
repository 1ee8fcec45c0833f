/*
 * Holds one comment row for a course as an immutable value: ids, text, timestamp, status, author,
 * reply count and reply target. Equality and hashing cover all eight fields, so two instances with
 * equal field values act as the same key in sets and maps.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class CommentEntity {
    private final String comment;
    private final long commentedAt;
    private final long courseId;
    private final long id;
    private final long replyCount;
    private final String replyTo;
    private final long status;
    private final String user;

    /**
     * Only user is checked for null, and a null user throws before any field is set. The comment
     * and replyTo values may be null; equals treats two nulls as equal, and hashCode maps a null
     * to 0.
     */
    public CommentEntity(long id, long courseId, String comment, long commentedAt, long status, String user, long replyCount, String replyTo) {
        Intrinsics.checkNotNullParameter(user, "user");
        this.id = id;
        this.courseId = courseId;
        this.comment = comment;
        this.commentedAt = commentedAt;
        this.status = status;
        this.user = user;
        this.replyCount = replyCount;
        this.replyTo = replyTo;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommentEntity)) {
            return false;
        }
        CommentEntity commentEntity = (CommentEntity) other;
        // Fields are compared in constructor order: longs with ==, and strings through
        // Intrinsics.areEqual, which treats two nulls as equal.
        return this.id == commentEntity.id && this.courseId == commentEntity.courseId && Intrinsics.areEqual(this.comment, commentEntity.comment) && this.commentedAt == commentEntity.commentedAt && this.status == commentEntity.status && Intrinsics.areEqual(this.user, commentEntity.user) && this.replyCount == commentEntity.replyCount && Intrinsics.areEqual(this.replyTo, commentEntity.replyTo);
    }

    public final String getComment() {
        return this.comment;
    }

    public final long getCommentedAt() {
        return this.commentedAt;
    }

    public final long getCourseId() {
        return this.courseId;
    }

    public final long getId() {
        return this.id;
    }

    public final long getReplyCount() {
        return this.replyCount;
    }

    public final String getReplyTo() {
        return this.replyTo;
    }

    public final long getStatus() {
        return this.status;
    }

    public final String getUser() {
        return this.user;
    }

    public int hashCode() {
        // Uses the usual multiply-by-31 fold over the same eight fields as equals, in the same
        // order. The user hash has no null guard because the constructor rejects a null user.
        int iHashCode = ((((Long.hashCode(this.id) * 31) + Long.hashCode(this.courseId)) * 31) + (this.comment == null ? 0 : this.comment.hashCode())) * 31;
        int iHashCode2 = ((((((((iHashCode + Long.hashCode(this.commentedAt)) * 31) + Long.hashCode(this.status)) * 31) + this.user.hashCode()) * 31) + Long.hashCode(this.replyCount)) * 31) + (this.replyTo != null ? this.replyTo.hashCode() : 0);
        return iHashCode2;
    }

    public String toString() {
        return "CommentEntity(id=" + this.id + ", courseId=" + this.courseId + ", comment=" + this.comment + ", commentedAt=" + this.commentedAt + ", status=" + this.status + ", user=" + this.user + ", replyCount=" + this.replyCount + ", replyTo=" + this.replyTo + ")";
    }
}
