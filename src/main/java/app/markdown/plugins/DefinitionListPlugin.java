package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import app.text.span.ParagraphIdSpan;

import bf.r;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class DefinitionListPlugin extends mf.h_2 {
    @Override
    public Collection b() {
        return CollectionsKt.listOf("dl");
    }

    @Override
    public Object d(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Only the id is used, and a dl with no id attribute gets no span at all.
        String id = (String) tag.c().get("id");
        if (id != null) {
            return new ParagraphIdSpan(id);
        } else {
            return null;
        }
    }
}
