/*
 * Immutable value holder for the last page a user reached in a book, with an optional creation
 * time. Only createdAt may be null, and equality and hashing handle that case explicitly.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class LastPositionEntity {
    private final long bookId;
    /**
     * Boxed Long so a row without a creation time can be represented as null.
     */
    private final Long createdAt;
    private final long page;
    private final long userId;

    public LastPositionEntity(long bookId, long userId, long page, Long createdAt) {
        this.bookId = bookId;
        this.userId = userId;
        this.page = page;
        this.createdAt = createdAt;
    }

    public final long getBookId() {
        return this.bookId;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final long getPage() {
        return this.page;
    }

    public final Long getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LastPositionEntity)) {
            return false;
        }
        LastPositionEntity lastPositionEntity = (LastPositionEntity) other;
        // Intrinsics.areEqual treats two null createdAt values as equal and a null against a
        // number as unequal.
        if (this.bookId != lastPositionEntity.bookId || this.userId != lastPositionEntity.userId || this.page != lastPositionEntity.page || !Intrinsics.areEqual(this.createdAt, lastPositionEntity.createdAt)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The first three fields are combined and multiplied by 31 once more, leaving room for
        // createdAt as the last term.
        int hashCode = ((((Long.hashCode(this.bookId) * 31) + Long.hashCode(this.userId)) * 31) + Long.hashCode(this.page)) * 31;
        Long l = this.createdAt;
        // A null createdAt adds 0, so it hashes the same as a createdAt whose hash is 0.
        return hashCode + (l == null ? 0 : l.hashCode());
    }

    @Override
    public String toString() {
        return "LastPositionEntity(bookId=" + this.bookId + ", userId=" + this.userId + ", page=" + this.page + ", createdAt=" + this.createdAt + ")";
    }
}
