/*
 * Models whether constraints hold as one of two forms: the single ConstraintsMet instance, or a
 * ConstraintsNotMet that carries an integer reason. Both nested classes reach the private
 * constructor through the marker constructor. Not-met values compare and hash by reason alone.
 */
package constraints;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConstraintsState {

    public static final class ConstraintsMet extends ConstraintsState {
        public static final ConstraintsMet INSTANCE = new ConstraintsMet();

        private ConstraintsMet() {
            super(null);
        }
    }

    public static final class ConstraintsNotMet extends ConstraintsState {
        private final int reason;

        /**
         * The reason is stored as given, with no range check.
         */
        public ConstraintsNotMet(int reason) {
            super(null);
            this.reason = reason;
        }

        public final int getReason() {
            return this.reason;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ConstraintsNotMet)) {
                return false;
            }
            return this.reason == ((ConstraintsNotMet) obj).reason;
        }

        @Override
        public int hashCode() {
            // The hash is the reason itself, so two not-met values with reason 5 are equal and
            // both hash to 5.
            return this.reason;
        }

        @Override
        public String toString() {
            return "ConstraintsNotMet(reason=" + this.reason + ")";
        }
    }

    private ConstraintsState() {
    }

    // Used by the subclasses; the marker is always passed as null.
    public ConstraintsState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
