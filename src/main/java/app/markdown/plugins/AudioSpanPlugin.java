/*
 * Renders each HTML audio tag as a fixed audio icon. When a nested source element carries a src,
 * the icon also becomes a clickable link to that source. getSpans first searches the block's
 * direct children for the first one named source, then loads and sizes the icon drawable. It
 * returns either a single ImageSpan, or a link span plus an image span that cover the same text
 * range.
 */
package app.markdown.plugins;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import io.noties.markwon.RenderProps;

import io.noties.markwon.core.spans.LinkSpan;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import markdown.ResourceIds;

public final class AudioSpanPlugin extends io.noties.markwon.html.tag.SimpleTagHandler {
    private final Context context;
    private final io.noties.markwon.LinkResolver linkResolver;

    public AudioSpanPlugin(Context context, io.noties.markwon.LinkResolver linkResolver){
        this.context = context;
        this.linkResolver = linkResolver;
    }

    @Override
    public Collection supportedTags() {
        return CollectionsKt.listOf("audio");
    }

    @Override
    public Object getSpans(io.noties.markwon.MarkwonConfiguration configuration, RenderProps renderProps, io.noties.markwon.html.HtmlTag tag) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(renderProps, "renderProps");
        Intrinsics.checkNotNullParameter(tag, "tag");

        String source = null;
        if(tag.isBlock()) {
            // Only a block tag has children to search, so an inline audio tag never finds a source
            // and gets the plain icon.
            List<io.noties.markwon.html.HtmlTag.Block> attributes = tag.getAsBlock().children();
            for(io.noties.markwon.html.HtmlTag.Block attr : attributes){
                if(Intrinsics.areEqual(attr.name(), "source")){
                    Map<String,String> attributeMap = attr.attributes();
                    source = attributeMap.get("src");
                    // The search stops at the first source child even when it has no src, which
                    // leaves source null.
                    break;
                }
            }
        }

        Drawable image = androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.audioIcon);
        if(image != null) {
            // The icon is a square of 28 dip, converted to pixels for this context by anko's dip.
            int size = org.jetbrains.anko.DimensionsKt.dip(context, 28);
            image.setBounds(0, 0, size, size);
        } else {
            // A missing icon falls back to a transparent ColorDrawable so that an ImageSpan can
            // still be built; no bounds are set on this fallback.
            image = new ColorDrawable(0);
        }

        if(source == null){
            return new ImageSpan(image);
        } else {
            return new Object[] { new LinkSpan(configuration.theme(), source, linkResolver), new ImageSpan(image)};
        }
    }
}
