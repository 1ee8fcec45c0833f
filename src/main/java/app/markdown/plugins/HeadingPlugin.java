/*
 * Handles HTML h1 to h6 tags by reusing the span factory registered for commonmark Heading nodes.
 * It reads the level from the text after the "h" in the tag name, writes that level and any id
 * attribute into renderProps, and then lets the factory build the spans. It returns null when no
 * factory is registered or when the level falls outside 1 to 6.
 */
package app.markdown.plugins;

import org.commonmark.node.Heading;

import kotlin.collections.CollectionsKt;

import app.text.span.HeadingSpan;

import io.noties.markwon.RenderProps;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HeadingPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf(new String[]{"h1", "h2", "h3", "h4", "h5", "h6"});
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        io.noties.markwon.SpanFactory factory = configuration.spansFactory().get(Heading.class);
        if(factory == null){
            return null;
        }

        String name = tag.name();
        Intrinsics.checkNotNullExpressionValue(name, "name(...)");
        // For "h3" this gives "3" and level 3; text that is not a number becomes 0 and is rejected
        // by the range check below.
        String x = name.substring(1);
        Intrinsics.checkNotNullExpressionValue(x, "substring(...)");
        Integer levelValue = StringsKt.toIntOrNull(x);
        if(levelValue == null){
            levelValue = 0;
        }

        int level = levelValue;
        if (1 <= level) {
            int headingLevel = level;
            if (headingLevel <= 6) {
                String id = (String) tag.attributes().get("id");
                // Level and id are put into renderProps before factory.getSpans runs, so they are present
                // during that call.
                io.noties.markwon.core.CoreProps.HEADING_LEVEL.set(renderProps, levelValue);
                if (id != null) {
                    HeadingSpan.Companion.getIdKey().set(renderProps, id);
                }

                return factory.getSpans(configuration, renderProps);
            }
        }

        return null;
    }
}
