/*
 * IllegalStateException carrying an optional c_2, cause and message, each of which may be null. It
 * overrides getCause and getMessage to return its own fields instead of those of Throwable.
 */
package sse;

import Ce.c_2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SseException extends IllegalStateException {
    private final c_2 code;
    private final Throwable cause;
    private final String message;

    public SseException(c_2 response, Throwable cause, String message, int mask, DefaultConstructorMarker marker) {
        // Each mask bit nulls one argument: 1 the response, 2 the cause, 4 the message. Mask 6,
        // for example, keeps only the response.
        this((mask & 1) != 0 ? null : response, (mask & 2) != 0 ? null : cause, (mask & 4) != 0 ? null : message);
    }

    @Override // java.lang.Throwable
    public Throwable getCause() {
        // The superclass is built without a cause, so only this override exposes the stored one.
        return this.cause;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }

    /**
     * The implicit no-argument super call leaves Throwable's own message and cause unset, which is
     * why both getters are overridden.
     */
    public SseException(c_2 response, Throwable cause, String message) {
        this.code = response;
        this.cause = cause;
        this.message = message;
    }
}
