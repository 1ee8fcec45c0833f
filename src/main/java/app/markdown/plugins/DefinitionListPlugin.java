/*
 * Handles HTML dl tags by recording only the element's id. When the tag has an id attribute it
 * returns a ParagraphIdSpan carrying that id; otherwise it returns no span, and this handler adds
 * no other styling to the list.
 */
package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import app.text.span.ParagraphIdSpan;

import io.noties.markwon.RenderProps;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class DefinitionListPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("dl");
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");
        String id = (String) tag.attributes().get("id");
        if (id != null) {
            return new ParagraphIdSpan(id);
        } else {
            return null;
        }
    }
}
