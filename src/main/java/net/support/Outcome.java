/*
 * Represents the result of an operation as either a Success holding a value, possibly null, or a
 * Failure holding a non-null exception. The private constructor limits subclasses to the two
 * nested ones, and Companion.success and failure are the factories. Callers can check isSuccess,
 * read getOrNull and exceptionOrNull, or call getOrThrow to get the value or rethrow the stored
 * exception.
 */
package net.support;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Outcome<T> {
    public static final Companion COMPANION = new Companion(null);

    public abstract Throwable exceptionOrNull();

    public abstract T getOrNull();

    public abstract T getOrThrow();

    public abstract boolean isSuccess();

    public Outcome(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private Outcome() {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final <T> Outcome<T> failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            return new Failure(exception);
        }

        /**
         * A null value is allowed, so getOrNull alone cannot tell a null success from a failure;
         * check isSuccess instead.
         */
        public final <T> Outcome<T> success(T t) {
            return new Success(t);
        }
    }

    public static final class Success<T> extends Outcome<T> {
        private final T value;

        public Success(T t) {
            super(null);
            this.value = t;
        }

        @Override
        public Throwable exceptionOrNull() {
            return null;
        }

        @Override
        public T getOrNull() {
            return this.value;
        }

        @Override
        public T getOrThrow() {
            return this.value;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }
    }

    public static final class Failure<T> extends Outcome<T> {
        private final Throwable exception;

        public Failure(Throwable exception) {
            super(null);
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public Throwable exceptionOrNull() {
            return this.exception;
        }

        @Override
        public T getOrNull() {
            return null;
        }

        /**
         * Catching and rethrowing through sneakyThrow lets any stored Throwable, checked ones
         * included, leave a method that declares none. The same exception object is thrown.
         */
        @Override
        public T getOrThrow() {
            try {
                throw this.exception;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        @Override
        public boolean isSuccess() {
            return false;
        }

        // Rethrows the stored exception as it is, checked or not.
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            // E is erased at runtime, so the cast does no check and the original throwable
            // propagates unchanged; the return type only lets callers write throw.
            throw (E) thrown;
        }
    }
}
