/*
 * Immutable holder of one Interval, made through a builder where the interval defaults to null, so
 * getInterval returns null unless setInterval was called before build.
 */
package net.request;

public final class Settings {
    private static final Settings DEFAULT = builder().build();
    private final Interval interval;

    Settings(Interval interval2) {
        this.interval = interval2;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Interval getInterval() {
        return this.interval;
    }

    public static final class Builder {
        private Interval interval = null;

        Builder() {
        }

        /**
         * Passing null gives the same result as never calling this.
         */
        public Builder setInterval(Interval interval2) {
            this.interval = interval2;
            return this;
        }

        public Settings build() {
            return new Settings(this.interval);
        }
    }
}
