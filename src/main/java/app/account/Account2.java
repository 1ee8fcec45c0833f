/*
 * Immutable holder for ten account fields, where token and refreshToken are required and the other
 * references may be null. Equality, hashing and the text form each cover every field, so two
 * instances are interchangeable only when all ten values match.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class Account2 {
    private final long accountId;
    private final long userId;
    /**
     * Only parentId, username and debug may be null, and equals and hashCode have a null branch
     * for each of them.
     */
    private final Long parentId;
    private final String username;
    private final String token;
    private final String refreshToken;
    private final long level;
    private final long expire;
    private final long selected;
    private final Long debug;

    /**
     * Only token and refreshToken are checked. A null there throws NullPointerException before any
     * field is assigned, while a null parentId, username or debug is stored as is.
     */
    public Account2(long accountId, long userId, Long parentId, String username, String token, String refreshToken, long level, long expire, long selected, Long debug) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        this.accountId = accountId;
        this.userId = userId;
        this.parentId = parentId;
        this.username = username;
        this.token = token;
        this.refreshToken = refreshToken;
        this.level = level;
        this.expire = expire;
        this.selected = selected;
        this.debug = debug;
    }

    /**
     * Returns the [userId] value.
     */
    public final long getUserId() {
        return userId;
    }

    /**
     * Primitive fields are compared with == and reference fields with Intrinsics.areEqual, which
     * treats two nulls as equal. The first field that differs ends the check.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Account2)) return false;

        Account2 that = (Account2) other;
        if (accountId != that.accountId) return false;
        if (userId != that.userId) return false;
        if (!Intrinsics.areEqual(parentId, that.parentId)) return false;
        if (!Intrinsics.areEqual(username, that.username)) return false;
        if (!Intrinsics.areEqual(token, that.token)) return false;
        if (!Intrinsics.areEqual(refreshToken, that.refreshToken)) return false;
        if (level != that.level) return false;
        if (expire != that.expire) return false;
        if (selected != that.selected) return false;
        return Intrinsics.areEqual(debug, that.debug);
    }

    /**
     * Folds the fields in declaration order with a multiplier of 31, and a null field adds 0. For
     * example, accountId 1 then userId 2 gives 31 * 1 + 2 = 33 before parentId is added. Hashing
     * token without a null check depends on the constructor's check.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(accountId);
        result = 31 * result + Long.hashCode(userId);
        result = 31 * result + (parentId == null ? 0 : parentId.hashCode());
        result = 31 * result + (username == null ? 0 : username.hashCode());
        result = 31 * result + token.hashCode();
        result = 31 * result + refreshToken.hashCode();
        result = 31 * result + Long.hashCode(level);
        result = 31 * result + Long.hashCode(expire);
        result = 31 * result + Long.hashCode(selected);
        result = 31 * result + (debug == null ? 0 : debug.hashCode());
        return result;
    }

    /**
     * Labels the accountId value "id" and the selected value "isSelected", so the text labels do
     * not match every field name.
     */
    @Override
    public String toString() {
        return "Account(id=" + accountId +
                ", userId=" + userId +
                ", parentId=" + parentId +
                ", username=" + username +
                ", token=" + token +
                ", refreshToken=" + refreshToken +
                ", level=" + level +
                ", expire=" + expire +
                ", isSelected=" + selected +
                ", debug=" + debug +
                ')';
    }
}
