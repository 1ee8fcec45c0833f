/*
 * Models a progress step whose subclass fixes its rank and weight. Pending has rank 1, Doing rank
 * 2 and Done rank 3, and each takes its weight from the matching StepColors value. The StepState
 * is supplied by the caller and kept as given.
 */
package certificate.address;

import app.lms.theme.StepColors;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class Step {
    /**
     * Only the subclasses set this value (1, 2 or 3), so callers cannot choose a rank directly.
     */
    private final int rank;
    private final int weight;
    private final StepState state;

    public Step(int rank, int weight, StepState state, DefaultConstructorMarker marker) {
        this(rank, weight, state);
    }

    private Step(int rank, int weight, StepState state) {
        this.rank = rank;
        this.weight = weight;
        this.state = state;
    }

    public final StepState getState() {
        return this.state;
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getWeight() {
        return this.weight;
    }

    public static final class Pending extends Step {
        public Pending(@NotNull StepState state) {
            // The constructor accepts any StepState, so nothing here forces a Pending step to
            // carry PENDING.
            super(1, StepColors.pending, state, null);
        }
    }

    public static final class Doing extends Step {
        public Doing(@NotNull StepState state) {
            super(2, StepColors.doing, state, null);
        }
    }

    public static final class Done extends Step {
        public Done(@NotNull StepState state) {
            super(3, StepColors.done, state, null);
        }
    }

    public enum StepState {
        PENDING,
        DOING,
        DONE;

        /**
         * Built once from values(), in declaration order: PENDING, DOING, DONE.
         */
        private static final EnumEntries<StepState> ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
