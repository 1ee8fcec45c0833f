/*
 * Immutable start and end longs, made through the nested Builder where both default to 0; nothing
 * checks their order, so start may exceed end.
 */
package net.request;

public final class Interval {
    private static final Interval DEFAULT = builder().build();
    private final long end;
    private final long start;

    /**
     * Parameters come start then end, the reverse of the field declarations above.
     */
    Interval(long start, long end) {
        this.start = start;
        this.end = end;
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

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        /**
         * Each build returns a new Interval from the current values, so one builder can be changed
         * and built again.
         */
        public Interval build() {
            return new Interval(this.start, this.end);
        }
    }
}
