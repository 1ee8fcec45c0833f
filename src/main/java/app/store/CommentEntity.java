/*
 * Immutable value for one comment record, holding nine fields that are set once in the constructor
 * and read back through getters. equals and hashCode both cover all nine fields, so two instances
 * built from the same column values are equal and hash alike. That lets them work as set members
 * or map keys.
 */
package app.store;

import java.util.Objects;

public final class CommentEntity {
    private final long id;

    private final long productId;

    private final String title;

    private final String comment;

    private final long commentedAt;

    /**
     * A boxed Long, so unlike the primitive long fields it can be null; a null here hashes as 0
     * and prints as null.
     */
    private final Long recommended;

    private final long purchased;

    private final long status;

    private final String user;

    public CommentEntity(long id, long productId, String title, String comment, long commentedAt, Long recommended, long purchased, long status, String user) {
        super();
        this.id = id;
        this.productId = productId;
        this.title = title;
        this.comment = comment;
        this.commentedAt = commentedAt;
        this.recommended = recommended;
        this.purchased = purchased;
        this.status = status;
        this.user = user;
    }

    public final String getComment() {
        return this.comment;
    }

    public final long getCommentedAt() {
        return this.commentedAt;
    }

    public final long getId() {
        return this.id;
    }

    public final long getProductId() {
        return this.productId;
    }

    /**
     * A null argument or any other type fails the instanceof check and returns false. Nullable
     * fields go through Objects.equals, so two nulls match, and the primitive longs compare with
     * !=. The first mismatch ends the check.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CommentEntity)) return false;
        CommentEntity that = (CommentEntity)other;
        if (this.id != that.id) return false;
        if (this.productId != that.productId) return false;
        if (!Objects.equals(this.title, that.title)) return false;
        if (!Objects.equals(this.comment, that.comment)) return false;
        if (this.commentedAt != that.commentedAt) return false;
        if (!Objects.equals(this.recommended, that.recommended)) return false;
        if (this.purchased != that.purchased) return false;
        if (this.status != that.status) return false;
        if (!Objects.equals(this.user, that.user)) return false;
        return true;
    }

    public final Long getRecommended() {
        return this.recommended;
    }

    public final long getPurchased() {
        return this.purchased;
    }

    public final long getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUser() {
        return this.user;
    }

    /**
     * Folds each field in declaration order as 31 * result + fieldHash. For example, id 1 and
     * productId 2 give 1, then 31 * 1 + 2 = 33, since Long.hashCode of a small non-negative long
     * is its value. title and recommended hash as 0 when null, but comment and user are
     * dereferenced directly, so this method requires both to be non-null.
     */
    public int hashCode() {
        int result = Long.hashCode(this.id);
        result = 31 * result + Long.hashCode(this.productId);
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + this.comment.hashCode();
        result = 31 * result + Long.hashCode(this.commentedAt);
        result = 31 * result + (this.recommended == null ? 0 : this.recommended.hashCode());
        result = 31 * result + Long.hashCode(this.purchased);
        result = 31 * result + Long.hashCode(this.status);
        result = 31 * result + this.user.hashCode();
        return result;
    }

    /**
     * Lists every field in declaration order, such as CommentEntity(id=1, productId=2, title=null,
     * ...). Null references print as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CommentEntity(id=").append(this.id).append(", productId=").append(this.productId).append(", title=");
        sb.append(this.title).append(", comment=").append(this.comment).append(", commentedAt=").append(this.commentedAt);
        sb.append(", recommended=").append(this.recommended).append(", purchased=").append(this.purchased).append(", status=");
        sb.append(this.status).append(", user=").append(this.user).append(")");
        return sb.toString();
    }
}
