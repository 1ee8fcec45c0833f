/*
 * Immutable value holder for one stored highlight: the span of text between two positions on a
 * page of a book for a user, with client and server ids, upload and delete flags kept as long
 * numbers, and a creation time. Equality, hashing and the string form each cover all twelve
 * fields, so two instances match only when every column matches.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightEntity {
    private final long bookId;
    private final long clientId;
    private final long createdAt;
    private final long endPosition;
    private final long isDeleted;
    private final long isUploaded;
    private final long page;
    private final String pageLink;
    private final long serverId;
    private final long startPosition;
    private final String text;
    private final long userId;

    /**
     * The parameter order differs from the field order, with clientId first and createdAt last, so
     * positional callers must follow this signature. pageLink and text fail fast on null here,
     * which lets hashCode and equals use them without null checks.
     */
    public HighlightEntity(long clientId, long serverId, long userId, long bookId, long page, String pageLink, long startPosition, long endPosition, String text, long isUploaded, long isDeleted, long createdAt) {
        Intrinsics.checkNotNullParameter(pageLink, "pageLink");
        Intrinsics.checkNotNullParameter(text, "text");
        this.clientId = clientId;
        this.serverId = serverId;
        this.userId = userId;
        this.bookId = bookId;
        this.page = page;
        this.pageLink = pageLink;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.text = text;
        this.isUploaded = isUploaded;
        this.isDeleted = isDeleted;
        this.createdAt = createdAt;
    }

    public final long getClientId() {
        return this.clientId;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final long getBookId() {
        return this.bookId;
    }

    public final long getPage() {
        return this.page;
    }

    public final String getPageLink() {
        return this.pageLink;
    }

    public final long getStartPosition() {
        return this.startPosition;
    }

    public final long getEndPosition() {
        return this.endPosition;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * The flag is a long, not a boolean, so callers compare against a number rather than testing
     * it directly.
     */
    public final long isUploaded() {
        return this.isUploaded;
    }

    public final long isDeleted() {
        return this.isDeleted;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HighlightEntity)) {
            return false;
        }
        HighlightEntity highlightEntity = (HighlightEntity) other;
        // Strings go through null-safe Intrinsics.areEqual and the eleven numeric fields through
        // !=, and any single mismatch returns false.
        if (this.clientId != highlightEntity.clientId || this.serverId != highlightEntity.serverId || this.userId != highlightEntity.userId || this.bookId != highlightEntity.bookId || this.page != highlightEntity.page || !Intrinsics.areEqual(this.pageLink, highlightEntity.pageLink) || this.startPosition != highlightEntity.startPosition || this.endPosition != highlightEntity.endPosition || !Intrinsics.areEqual(this.text, highlightEntity.text) || this.isUploaded != highlightEntity.isUploaded || this.isDeleted != highlightEntity.isDeleted || this.createdAt != highlightEntity.createdAt) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration-independent constructor order with the usual 31
        // multiplier: for clientId 1 and serverId 2 the first step gives Long.hashCode(1)*31 +
        // Long.hashCode(2) = 31 + 2 = 33, which is then multiplied by 31 before userId is added.
        // It stays consistent with equals because both use the same twelve fields.
        return (((((((((((((((((((((Long.hashCode(this.clientId) * 31) + Long.hashCode(this.serverId)) * 31) + Long.hashCode(this.userId)) * 31) + Long.hashCode(this.bookId)) * 31) + Long.hashCode(this.page)) * 31) + this.pageLink.hashCode()) * 31) + Long.hashCode(this.startPosition)) * 31) + Long.hashCode(this.endPosition)) * 31) + this.text.hashCode()) * 31) + Long.hashCode(this.isUploaded)) * 31) + Long.hashCode(this.isDeleted)) * 31) + Long.hashCode(this.createdAt);
    }

    @Override
    public String toString() {
        return "HighlightEntity(clientId=" + this.clientId + ", serverId=" + this.serverId + ", userId=" + this.userId + ", bookId=" + this.bookId + ", page=" + this.page + ", pageLink=" + this.pageLink + ", startPosition=" + this.startPosition + ", endPosition=" + this.endPosition + ", text=" + this.text + ", isUploaded=" + this.isUploaded + ", isDeleted=" + this.isDeleted + ", createdAt=" + this.createdAt + ")";
    }
}
