/*
 * Markwon SpanFactory that creates a new HeadingSpan on every getSpans call. It passes along the
 * configuration, the render props and the ascent offset fixed at construction, so every heading it
 * produces shares that one offset.
 */
package app.text.span;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public final class HeadingSpanFactory implements SpanFactory {
    private final int ascentOffset;

    public HeadingSpanFactory(int ascentOffset) {
        this.ascentOffset = ascentOffset;
    }

    @Override // io.noties.markwon.SpanFactory
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configuration, "configuration");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(props, "props");
        return new HeadingSpan(configuration, props, this.ascentOffset);
    }
}
