/*
 * Holds the single render prop, keyed "image-title", through which ImageNodeRenderer passes an
 * image's title to ImageTitleFactory; the static initializer creates it once.
 */
package imageplugin;

import io.noties.markwon.Prop;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTitleProperty {

        private ImageTitleProperty() {
        }
        private static final Prop titleKey;

      public static final Prop getTitleKey() {
            return titleKey;
        }
        static {
            Prop prop = Prop.of("image-title");
            Intrinsics.checkNotNullExpressionValue(prop, "of(...)");
            titleKey = prop;
        }
    public final static ImageTitleProperty INSTANCE = new ImageTitleProperty();
}
