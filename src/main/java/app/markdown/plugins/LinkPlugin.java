/*
 * Handles HTML a tags. A tag with no href gets no span. If neither the tag nor any nested
 * descendant carries an id, it becomes an ordinary link built by the span factory registered for
 * commonmark Link nodes. Otherwise it becomes a FootnoteSpan holding the theme, the href, the
 * first id found and the link resolver.
 */
package app.markdown.plugins;

import org.commonmark.node.Link;

import kotlin.collections.CollectionsKt;

import io.noties.markwon.RenderProps;

import com.norletor.mahak.component.markdown.heading.FootnoteSpan;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LinkPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    private final io.noties.markwon.LinkResolver linkResolver;

    public LinkPlugin(io.noties.markwon.LinkResolver linkResolver) {
        this.linkResolver = linkResolver;
    }

    /**
     * Searches depth-first: the tag's own id wins, then each child in order is searched fully
     * before the next. For example, an a wrapping a sup with id "n1" yields "n1". An id key mapped
     * to null ends the search with null and does not check the children.
     */
    private String findAnchorId(io.noties.markwon.html.HtmlTag tag){
        if(tag.attributes().containsKey("id")){
            return (String) tag.attributes().get("id");
        } else {
            if (tag.isBlock()) {
                List<io.noties.markwon.html.HtmlTag.Block> children = tag.getAsBlock().children();
                for(io.noties.markwon.html.HtmlTag.Block child: children){
                    String id = findAnchorId(child);
                    if(id != null){
                        return id;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("a");
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String href = (String) tag.attributes().get("href");
        if(href == null)
            return null;

        String anchorId = findAnchorId(tag);
        if(anchorId == null){
            // if anchor id is null, return a link span
            io.noties.markwon.SpanFactory factory = configuration.spansFactory().get(Link.class);
            if(factory == null){
                return null;
            }
            // The destination must be in renderProps before getSpans, because the factory builds
            // the link from those props.
            io.noties.markwon.core.CoreProps.LINK_DESTINATION.set(renderProps, href);

            return factory.getSpans(configuration, renderProps);
        }

        io.noties.markwon.core.MarkwonTheme theme = configuration.theme();
        Intrinsics.checkNotNullExpressionValue(theme, "theme(...)");

        // Any id found, on the a tag itself or deeper, makes this a footnote regardless of where
        // href points.
        return new FootnoteSpan(theme, href, anchorId, linkResolver);
    }
}
