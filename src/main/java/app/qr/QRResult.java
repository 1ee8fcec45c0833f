/*
 * Models the outcome of a QR scan as four cases: Error wrapping an exception, Success wrapping
 * parsed content, and the singletons Cancelled and Empty. Error and Success compare and hash by
 * their single wrapped value. The singletons rely on identity, since each has only one instance.
 */
package app.qr;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.scan.result.ParsedResult;

public abstract class QRResult {
    /**
     * Every nested case calls this with null; the marker carries no data.
     */
    public QRResult(DefaultConstructorMarker marker) {
        this();
    }

    private QRResult() {
    }

    public static final class Error extends QRResult {
        private final Exception exception;

        public Error(Exception exception) {
            super(null);
            // Null is rejected here, which lets hashCode dereference the exception without a
            // check.
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public final Exception getException() {
            return this.exception;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Error)) {
                return false;
            }
            Error other = (Error) obj;
            if (!Intrinsics.areEqual(this.exception, other.exception)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            // Uses the label QRError rather than the class name Error.
            return "QRError(exception=" + this.exception + ")";
        }
    }

    public static final class Success extends QRResult {
        private final ParsedResult content;

        public Success(ParsedResult content) {
            super(null);
            // Rejects null content, so equals and hashCode can rely on a present value.
            Intrinsics.checkNotNullParameter(content, "content");
            this.content = content;
        }

        public final ParsedResult getContent() {
            return this.content;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Success)) {
                return false;
            }
            Success other = (Success) obj;
            if (!Intrinsics.areEqual(this.content, other.content)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.content.hashCode();
        }

        @Override
        public String toString() {
            return "QRSuccess(content=" + this.content + ")";
        }
    }

    public static final class Cancelled extends QRResult {
        /**
         * Single shared instance. There is no equals override, so comparison is by identity, which
         * works because the private constructor allows no other instance.
         */
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super(null);
        }
    }

    public static final class Empty extends QRResult {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super(null);
        }
    }
}
