/*
 * Turns each markdown Image node into one image span. It records where the node's text starts and
 * renders the children. It then makes sure at least one character exists and fills the render
 * props that the span factory reads: destination, link flag, size and title. Finally it spans the
 * whole range with whatever the factory returns. When no factory is registered for Image, only the
 * alt text is rendered.
 */
package imageplugin;

import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.ImageProps;

final class ImageNodeRenderer implements MarkwonVisitor.NodeVisitor {
    public static final ImageNodeRenderer instance = new ImageNodeRenderer();

    private ImageNodeRenderer() { }

    @Override
    public void visit(MarkwonVisitor visitor, Node node) {
        // ImagePlugin registers this visitor only for Image.class, so the cast holds.
        render(visitor, (Image) node);
    }

    @SuppressWarnings("unchecked")
    public void render(MarkwonVisitor visitor, Image sie ) {
        Intrinsics.checkNotNullParameter(visitor, "visitor");
        Intrinsics.checkNotNullParameter(sie, "image");
        SpanFactory spanFactory = visitor.configuration().spansFactory().get(Image.class);
        // With no factory registered, the alt text stays as plain text and no image is shown.
        if (spanFactory == null) {
            visitor.visitChildren(sie);
        } else {
            // This is the start offset of the span. For example, alt text "cat" rendered at offset
            // 10 gives a span over 10..13.
            int length = visitor.length();
            visitor.visitChildren(sie);
            // An image without content still needs a character to carry its span.
            if (length == visitor.length()) {
                visitor.builder().append('\ufffc');
            }

            MarkwonConfiguration configuration = visitor.configuration();
            Intrinsics.checkNotNullExpressionValue(configuration, "configuration(...)");
            // True when the image is the child of a link, so the replacement text is marked as a
            // link.
            boolean isBlock = sie.getParent() instanceof Link;
            String processedDestination = configuration.imageDestinationProcessor().process(sie.getDestination());
            Intrinsics.checkNotNullExpressionValue(processedDestination, "process(...)");
            String destination = processedDestination;
            RenderProps renderProps = visitor.renderProps();
            Intrinsics.checkNotNullExpressionValue(renderProps, "renderProps(...)");
            ImageProps.DESTINATION.set(renderProps, destination);
            ImageProps.REPLACEMENT_TEXT_IS_LINK.set(renderProps, isBlock);
            // No explicit size is set; ImageTitleFactory passes this null on to the AsyncDrawable.
            ImageProps.IMAGE_SIZE.set(renderProps, null);
            // A null title is read back as an empty string by ImageTitleFactory.
            ImageTitleProperty.getTitleKey().set(renderProps, sie.getTitle());
            Object span = spanFactory.getSpans(configuration, renderProps);
            visitor.setSpans(length, span);
        }
    }
}
