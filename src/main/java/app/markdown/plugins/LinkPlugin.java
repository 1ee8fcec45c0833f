package app.markdown.plugins;

import Ai.p_2;

import kotlin.collections.CollectionsKt;

import bf.r;

import com.norletor.mahak.component.markdown.heading.FootnoteSpan;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LinkPlugin extends mf.h_2 {
    private final bf.c_2 linkResolver;

    public LinkPlugin(bf.c_2 linkResolver) {
        this.linkResolver = linkResolver;
    }

    /**
     * Depth-first: the tag's own id wins, then the first child, in order, with an id anywhere
     * beneath it. An id key mapped to null returns null and stops the search.
     */
    private String findAnchorId(gf.f_2 tag){
        if(tag.c().containsKey("id")){
            return (String) tag.c().get("id");
        } else {
            if (tag.b()) {
                List<gf.f_2.a_2> children = (List<gf.f_2.a_2>) tag.a().g();
                for(gf.f_2.a_2 child: children){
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
    public Collection b() {
        return CollectionsKt.listOf("a");
    }

    @Override
    public Object d(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String href = (String) tag.c().get("href");
        // An anchor without href gets no span.
        if(href == null)
            return null;

        String anchorId = findAnchorId(tag);
        if(anchorId == null){
            // if anchor id is null, return a link span
            bf.t_2 factory = configuration.e().a(p_2.class);
            if(factory == null){
                return null;
            }
            // The href is put into renderProps before the factory runs, so it is present during
            // that call.
            cf.b_2.e.e(renderProps, href);

            return factory.a(configuration, renderProps);
        }

        cf.c_2 theme = configuration.g();
        Intrinsics.checkNotNullExpressionValue(theme, "theme(...)");

        // Any id inside the link turns it into a FootnoteSpan that carries both the href and that
        // id.
        return new FootnoteSpan(theme, href, anchorId, linkResolver);
    }
}
