package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import bf.r;

import io.noties.markwon.core.spans.LinkSpan;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import markdown.ResourceIds;

/**
 * Renders an audio tag as an icon, linked to the src of its source child when there is one.
 */
public final class AudioSpanPlugin extends mf.h_2 {
    private final Context context;
    private final bf.c_2 linkResolver;

    public AudioSpanPlugin(Context context, bf.c_2 linkResolver){
        this.context = context;
        this.linkResolver = linkResolver;
    }

    @Override
    public Collection b() {
        return CollectionsKt.listOf("audio");
    }

    @Override
    public Object d(bf.g_2 configuration, r renderProps, gf.f_2 tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String source = null;
        // Only the first child named source is read, and its src may still be null.
        if(tag.b()) {
            List<gf.f_2.a_2> attributes = (List<gf.f_2.a_2>) tag.a().g();
            for(gf.f_2.a_2 attr : attributes){
                if(Intrinsics.areEqual(attr.f(), "source")){
                    Map<String,String> attributeMap = attr.c();
                    source = attributeMap.get("src");
                    break;
                }
            }
        }

        Drawable image = yf.c_2.c(context, ResourceIds.audioIcon);
        if(image != null) {
            // The icon is square, with the same size used for both sides.
            int size = org.jetbrains.anko.DimensionsKt.dip(context, 28);
            image.setBounds(0, 0, size, size);
        } else {
            // A transparent drawable stands in for a missing icon, so a span is still returned.
            image = new ColorDrawable(0);
        }

        if(source == null){
            return new ImageSpan(image);
        } else {
            // Returning both spans over the same text makes the icon itself a link to the source.
            return new Object[] { new LinkSpan(configuration.g(), source, linkResolver), new ImageSpan(image)};
        }
    }
}
