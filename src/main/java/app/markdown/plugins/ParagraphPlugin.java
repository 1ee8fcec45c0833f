package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import app.text.span.ParagraphIdMarkerSpan;

import bf.r;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ParagraphPlugin extends mf.h_2 {
    @Override
    public Collection b() {
        return CollectionsKt.listOf("p");
    }

    @Override
    public Object d(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String paragraph_id = (String) tag.c().get("id");
        // A paragraph with an id gets only the id marker span, not the factory's paragraph span.
        // Without an id it gets the factory's span, or null if no factory is registered.
        if (paragraph_id == null) {
            bf.t_2 factory = configuration.e().a(Ai.v_2.class);
            if(factory == null){
                return null;
            }

            Object paragraph = factory.a(configuration, renderProps);
            return paragraph;
        } else {
            return new ParagraphIdMarkerSpan(paragraph_id);
        }
    }
}
