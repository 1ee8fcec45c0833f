/*
 * Immutable pair of longs, first and second, made through the nested Builder where both default to
 * 0 and may be set in any order before build.
 */
package net.request;

public final class LongPair {
    private static final LongPair DEFAULT = builder().build();
    private final long first;
    private final long second;

    /**
     * Arguments are first then second; since both are long, swapping them at a call site compiles
     * without complaint.
     */
    LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getSecond() {
        return this.second;
    }

    public long getFirst() {
        return this.first;
    }

    public static final class Builder {
        private long first = 0;
        private long second = 0;

        Builder() {
        }

        public Builder setSecond(long second) {
            this.second = second;
            return this;
        }

        public Builder setFirst(long first) {
            this.first = first;
            return this;
        }

        /**
         * Each build yields a new instance from the builder's current values.
         */
        public LongPair build() {
            return new LongPair(this.first, this.second);
        }
    }
}
