package app.markdown.plugins;

import Ai.k_2;

import kotlin.collections.CollectionsKt;

import app.text.span.HeadingSpan;

import bf.r;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HeadingPlugin extends mf.h_2 {
    @Override
    public Collection b() {
        return CollectionsKt.listOf(new String[]{"h1", "h2", "h3", "h4", "h5", "h6"});
    }

    @Override
    public Object d(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        bf.t_2 factory = configuration.e().a(k_2.class);
        // With no factory registered, no heading span is made.
        if(factory == null){
            return null;
        }

        String name = tag.f();
        Intrinsics.checkNotNullExpressionValue(name, "name(...)");
        // Drops the leading "h". Example: "h3" gives level 3.
        String x = name.substring(1);
        Intrinsics.checkNotNullExpressionValue(x, "substring(...)");
        Integer levelValue = StringsKt.toIntOrNull(x);
        // A non-numeric suffix becomes 0, which the range check below rejects.
        if(levelValue == null){
            levelValue = 0;
        }

        int level = levelValue;
        // Only levels 1 to 6 produce a span; any other level returns null.
        if (1 <= level) {
            int headingLevel = level;
            if (headingLevel <= 6) {
                String id = (String) tag.c().get("id");
                // Level and id are put into renderProps before factory.a runs, so they are present
                // during that call.
                cf.b_2.d.e(renderProps, levelValue);
                if (id != null) {
                    HeadingSpan.Companion.getIdProp().e(renderProps, id);
                }

                return factory.a(configuration, renderProps);
            }
        }

        return null;
    }
}
