/*
 * Send pipeline with three phases that run in the order Before, State, After. The phases are
 * static and shared by all instances, and each instance keeps its own development-mode flag. Only
 * Before and After are reachable from outside; State is private. Its "State" and "After" phases
 * are separate objects from the response pipeline's phases of the same names.
 */
package app.channel;

import io.ktor.util.pipeline.Pipeline;
import io.ktor.util.pipeline.PipelinePhase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpSendPipeline extends Pipeline {
    public static final Phases Companion = new Phases(null);

    private static final PipelinePhase beforePhase = new PipelinePhase("Before");

    private static final PipelinePhase statePhase = new PipelinePhase("State");

    private static final PipelinePhase afterPhase = new PipelinePhase("After");
    /**
     * Backs getDevelopmentMode and is set once by the constructor.
     */
    private final boolean enabled;

    public static final PipelinePhase getBeforePhase() {
        return beforePhase;
    }

    public static final PipelinePhase getAfterPhase() {
        return afterPhase;
    }

    @Override
    public boolean getDevelopmentMode() {
        return this.enabled;
    }

    public HttpSendPipeline(boolean developmentMode) {
        // The order given here is the execution order of the phases.
        super(getBeforePhase(), statePhase, getAfterPhase());
        this.enabled = developmentMode;
    }

    // Bit 0 of the mask selects the default value (true) for developmentMode
    public HttpSendPipeline(boolean developmentMode, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 1 forces true whatever value is passed; mask 0 keeps the argument.
        this((mask & 1) != 0 ? true : developmentMode);
    }

    public static final class Phases {

        private Phases() {
        }
        /**
         * Delegates to the private constructor; only the Companion field creates an instance.
         */
        public Phases(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final PipelinePhase getBefore() {
            return HttpSendPipeline.getBeforePhase();
        }

        public final PipelinePhase getAfter() {
            return HttpSendPipeline.getAfterPhase();
        }
    }

}
