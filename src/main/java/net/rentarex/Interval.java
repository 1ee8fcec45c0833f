package net.rentarex;

/**
 * Start and end both default to 0. Nothing checks that start ≤ end, so callers must keep that
 * order themselves.
 */
public final class Interval {
    private static final Interval DEFAULT = builder().build();
    private final long end;
    private final long start;

    Interval(long j, long j2) {
        this.start = j;
        this.end = j2;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public static final class Builder {
        private long start = 0;
        private long end = 0;

        Builder() {
        }

        public Builder setStart(long j) {
            this.start = j;
            return this;
        }

        public Builder setEnd(long j) {
            this.end = j;
            return this;
        }

        /**
         * Each call returns a new Interval, so one builder can produce several.
         */
        public Interval build() {
            return new Interval(this.start, this.end);
        }
    }
}
