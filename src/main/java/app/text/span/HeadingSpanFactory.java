package app.text.span;

import bf.g_2;
import bf.r;
import bf.t_2;

/**
 * Each call creates a new HeadingSpan, and every span gets the same ascentOffset.
 */
public final class HeadingSpanFactory implements t_2 {
    private final int ascentOffset;

    public HeadingSpanFactory(int ascentOffset) {
        this.ascentOffset = ascentOffset;
    }

    @Override // bf.t_2
    public Object a(g_2 configuration, r props) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configuration, "configuration");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(props, "props");
        return new HeadingSpan(configuration, props, this.ascentOffset);
    }
}
