/*
 * Creates the span for one image from the props that ImageNodeRenderer filled. It builds an
 * AsyncDrawable from the destination, the configuration's loader and size resolver, and the stored
 * size, then wraps it with the theme and title in an ImageTitleSpan.
 */
package imageplugin;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSize;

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
        // require fails when no destination was set; a missing title becomes an empty string.
        return new ImageTitleSpan(this.theme, new AsyncDrawable((String) ImageProps.DESTINATION.require(props), configuration.asyncDrawableLoader(), configuration.imageSizeResolver(),
                (ImageSize)ImageProps.IMAGE_SIZE.get(props)), (String) ImageTitleProperty.getTitleKey().get(props, ""));
    }
}
