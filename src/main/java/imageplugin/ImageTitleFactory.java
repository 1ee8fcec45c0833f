package imageplugin;

import bf.MarkwonConfiguration;
import bf.RenderProps;
import bf.SpanFactory;

import kotlin.jvm.internal.Intrinsics;
import nf.AsyncDrawable;
import nf.ImageProps;
import nf.ImageSize;

public final class ImageTitleFactory implements SpanFactory {

    private final ImageTheme theme;

    public ImageTitleFactory(ImageTheme theme) {
        Intrinsics.checkNotNullParameter(theme, "theme");
        this.theme = theme;
    }

    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(props, "props");
        // Reads back the destination and size props set by ImageNodeRenderer; a missing title
        // becomes "", which the span treats as having no title.
        return new ImageTitleSpan(this.theme, new AsyncDrawable((String) ImageProps.a.d(props), configuration.a(), configuration.c(),
                (ImageSize)ImageProps.c.a(props)), (String) ImageTitleProperty.getTitleKey().b(props, ""));
    }
}
