/*
 * Handles HTML p tags. A paragraph with an id gets only a ParagraphIdMarkerSpan carrying that id.
 * A paragraph without an id gets the spans from the factory registered for commonmark Paragraph
 * nodes, or none if no such factory exists.
 */
package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import app.text.span.ParagraphIdMarkerSpan;

import io.noties.markwon.RenderProps;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ParagraphPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("p");
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String paragraph_id = (String) tag.attributes().get("id");
        if (paragraph_id == null) {
            io.noties.markwon.SpanFactory factory = configuration.spansFactory().get(org.commonmark.node.Paragraph.class);
            if(factory == null){
                return null;
            }

            Object paragraph = factory.getSpans(configuration, renderProps);
            return paragraph;
        } else {
            // A paragraph with an id does not also receive the regular paragraph spans.
            return new ParagraphIdMarkerSpan(paragraph_id);
        }
    }
}
