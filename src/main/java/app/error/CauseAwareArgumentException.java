package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps its own copies of the message and cause and returns them from getMessage and getCause.
 */
public final class CauseAwareArgumentException extends IllegalArgumentException {
    private final String message;
    private final Throwable cause;

    public CauseAwareArgumentException(String message, Throwable cause, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // If bit 2 of mask is set, the cause argument is ignored and null is used. For example, mask = 2
        // gives a null cause.
        this(message, (mask & 2) != 0 ? null : cause);
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public CauseAwareArgumentException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
        this.cause = cause;
    }
}
