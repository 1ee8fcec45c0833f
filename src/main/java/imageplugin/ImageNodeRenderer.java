package imageplugin;

import Ai.Image;
import Ai.Node;
import Ai.p_2;

import bf.MarkwonConfiguration;
import bf.MarkwonVisitor;
import bf.RenderProps;
import bf.SpanFactory;

import kotlin.jvm.internal.Intrinsics;
import nf.ImageProps;

/**
 * Holds no state, so one shared instance serves every visitor.
 */
final class ImageNodeRenderer implements MarkwonVisitor.NodeVisitor {
    public static final ImageNodeRenderer instance = new ImageNodeRenderer();

    private ImageNodeRenderer() { }

    @Override
    public void visit(MarkwonVisitor visitor, Node node) {
        // Registered only for Image in ImagePlugin, so the cast holds there.
        render(visitor, (Image) node);
    }

    @SuppressWarnings("unchecked")
    public void render(MarkwonVisitor visitor, Image sie ) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        Intrinsics.checkNotNullParameter(sie, "image");
        SpanFactory spanFactory = visitor.t().e().a(Image.class);
        // Without a span factory, children are still visited but no span is set.
        if (spanFactory == null) {
            visitor.q(sie);
        } else {
            // The start offset is taken before the children are visited, so the span covers the
            // image's alt text.
            int length = visitor.length();
            visitor.q(sie);
            // An image without content still needs a character to carry its span.
            if (length == visitor.length()) {
                visitor.builder().append('\ufffc');
            }

            MarkwonConfiguration configuration = visitor.t();
            Intrinsics.checkNotNullExpressionValue(configuration, "configuration(...)");
            boolean isBlock = sie.f() instanceof p_2;
            String processedDestination = configuration.b().b(sie.m());
            Intrinsics.checkNotNullExpressionValue(processedDestination, "process(...)");
            String destination = processedDestination;
            RenderProps renderProps = visitor.l();
            Intrinsics.checkNotNullExpressionValue(renderProps, "renderProps(...)");
            ImageProps.a.e(renderProps, destination);
            ImageProps.b.e(renderProps, isBlock);
            ImageProps.c.e(renderProps, (Object)null);
            ImageTitleProperty.getTitleKey().e(renderProps, sie.n());
            Object span = spanFactory.getSpans(configuration, renderProps);
            // The span runs from the saved start to the current end, including the replacement
            // character when one was added.
            visitor.setSpans(length, span);
        }
    }
}
