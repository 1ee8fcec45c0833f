/*
 * Resolves the bounds an AsyncDrawable is drawn with from its requested ImageSize.
 * resolveImageSize passes computeBounds the requested size, the loaded result's bounds, the last
 * known canvas width, and the last known text size, which arrives as density. With no size, the
 * image is scaled to the canvas width and keeps its aspect ratio. Otherwise width is resolved
 * first from percent or em, and height comes from an explicit non-percent height or from the
 * ratio. When only a height is given, the width follows from the ratio.
 */
package app.markdown.plugins;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

public final class ImageSizeCalculator extends ImageSizeResolver {
    public static final ImageSizeCalculatorCompanion companion = new ImageSizeCalculatorCompanion();

    /**
     * Only em is converted, as value times density rounded to the nearest integer: 2em with
     * density 16 gives 32. Any other unit, including a null one, keeps the drawable's own size.
     */
    private final int resolveEm(ImageSize.Dimension sizeValue, int originValue, float density) {
        if (Intrinsics.areEqual("em", sizeValue.unit)) {
            return (int) (sizeValue.value * density + 0.5f);
        } else {
            return originValue;
        }

    }

    private final Rect computeBounds(ImageSize imageSize, Rect originBounds, int maxImageWidth, float density) {
        if(imageSize == null){
            timber.log.Timber.d("image size is null");
            timber.log.Timber.d("image bound left: " + originBounds.left + " top: " + originBounds.top + " right: " + originBounds.right + " bottom: " + originBounds.bottom);
            // Example: a 200x100 image on a 400-wide canvas gives a scale of 0.5 and bounds of
            // 400x200.
            float scaleRate = (float)(originBounds.width()) / maxImageWidth;
            return new Rect(0,0, maxImageWidth, (int)(originBounds.height() / scaleRate + 0.5f));
        }

        ImageSize.Dimension widthSize = imageSize.width;
        ImageSize.Dimension heightSize = imageSize.height;
        int originWidth = originBounds.width();
        int originHeight = originBounds.height();
        float ratio = (float)(originWidth) / originHeight;
        timber.log.Timber.d("origin image width: " + originWidth + " height: " + originHeight);

        if(widthSize != null){
            timber.log.Timber.d("image size has width value: " + widthSize.value + " with unit: " + widthSize.unit);
            int targetWidth;
            int targetHeight;
            if (Intrinsics.areEqual("%", widthSize.unit)) {
                // A percent width is taken from the canvas width: 50% of 400 gives 200.
                targetWidth = (int) (maxImageWidth * (widthSize.value / 100) + 0.5f);
            } else {
                targetWidth = resolveEm(widthSize, originWidth, density);
            }
            // A percent height is ignored in favour of the ratio: width 200 on a 200x100 image
            // gives height 100.
            if(heightSize != null && !Intrinsics.areEqual( "%", heightSize.unit)){
                targetHeight = resolveEm(heightSize, originHeight, density);
            } else {
                targetHeight = (int) (targetWidth / ratio + 0.5f);
            }

            return new Rect(0, 0, targetWidth, targetHeight);
        }

        if(heightSize != null){
            timber.log.Timber.d("image size has height value: " + heightSize.value + " with unit: " + heightSize.unit);
            // A height given only in percent falls through and keeps the original bounds, the same
            // as when neither part is set.
            if (!Intrinsics.areEqual( "%", heightSize.unit)) {
                int targetHeight = resolveEm(heightSize, originHeight, density);
                int targetWidth = (int) (targetHeight * ratio + 0.5f);
                return new Rect(0, 0, targetWidth, targetHeight);
            }
        }

        return originBounds;
    }

    @Override
    public Rect resolveImageSize(AsyncDrawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        ImageSize imageSize = drawable.getImageSize();
        Rect originBounds = drawable.getResult().getBounds();
        Intrinsics.checkNotNullExpressionValue(originBounds, "getBounds(...)");

        return computeBounds(imageSize, originBounds, drawable.getLastKnownCanvasWidth(), drawable.getLastKnowTextSize());
    }

    public static final class ImageSizeCalculatorCompanion {
        private ImageSizeCalculatorCompanion() {
        }

    }

}
