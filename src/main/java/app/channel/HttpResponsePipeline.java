/*
 * Response pipeline with five phases that run in the order Receive, Parse, Transform, State,
 * After. Interceptors registered on a phase run when the pipeline reaches it. The phase objects
 * are static, so every instance shares them, while the development-mode flag is per instance and
 * is reported through getDevelopmentMode. The Companion exposes only Receive, Parse and Transform;
 * State and After stay private to this class.
 */
package app.channel;

import io.ktor.util.pipeline.Pipeline;
import io.ktor.util.pipeline.PipelinePhase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HttpResponsePipeline extends Pipeline {
    /**
     * Accessor object for the shared phases, exposed under the name Companion.
     */
    public static final Phases Companion = new Phases(null);

    private static final PipelinePhase receivePhase = new PipelinePhase("Receive");

    private static final PipelinePhase parsePhase = new PipelinePhase("Parse");

    private static final PipelinePhase transformPhase = new PipelinePhase("Transform");

    private static final PipelinePhase statePhase = new PipelinePhase("State");

    private static final PipelinePhase afterPhase = new PipelinePhase("After");
    /**
     * Backs getDevelopmentMode and is fixed for the pipeline's life.
     */
    private final boolean enabled;

    public static final PipelinePhase getReceivePhase() {
        return receivePhase;
    }

    public static final PipelinePhase getParsePhase() {
        return parsePhase;
    }

    public static final PipelinePhase getTransformPhase() {
        return transformPhase;
    }

    @Override
    public boolean getDevelopmentMode() {
        return this.enabled;
    }

    public HttpResponsePipeline(boolean developmentMode) {
        // The order of the phases here is the order they execute in.
        super(getReceivePhase(), getParsePhase(), getTransformPhase(), statePhase, afterPhase);
        this.enabled = developmentMode;
    }

    // Bit 0 of the mask selects the default value (true) for developmentMode
    public HttpResponsePipeline(boolean developmentMode, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 1 with false still yields true, while mask 0 passes the given value
        // through.
        this((mask & 1) != 0 ? true : developmentMode);
    }

    public static final class Phases {

        private Phases() {
        }
        /**
         * Public entry that only delegates to the private constructor, used for the single
         * Companion instance.
         */
        public Phases(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final PipelinePhase getReceive() {
            return HttpResponsePipeline.getReceivePhase();
        }

        public final PipelinePhase getParse() {
            return HttpResponsePipeline.getParsePhase();
        }

        public final PipelinePhase getTransform() {
            return HttpResponsePipeline.getTransformPhase();
        }
    }

}
