/*
 * Adapts Android's ImageDecoder to Glide's ResourceDecoder. decode reads the decode format, the
 * downsample strategy, the hardware allowance and the preferred color space from Glide Options. It
 * then hands subclasses a header listener that configures the platform decoder once the image size
 * is known. The listener only takes effect if decodeResource passes it on to the platform decode.
 * handles accepts every source.
 */
package imagedecoder;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

public abstract class BaseImageDecoder implements ResourceDecoder {
    /**
     * Shared Glide state that decides, per request size, whether a hardware bitmap config may be
     * used.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    protected abstract Resource decodeResource(ImageDecoder.Source source, int targetWidth, int targetHeight, ImageDecoder.OnHeaderDecodedListener listener) throws IOException;

    public final boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    public final Resource decode(final ImageDecoder.Source source, final int requestedWidth, final int requestedHeight, Options options) throws IOException {
        final DecodeFormat decodeFormat = (DecodeFormat) options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = (DownsampleStrategy) options.get(DownsampleStrategy.OPTION);
        Option option = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing ALLOW_HARDWARE_CONFIG option counts as not allowed.
        final boolean isHardwareConfigAllowed = options.get(option) != null && ((Boolean) options.get(option)).booleanValue();
        final PreferredColorSpace colorSpace = (PreferredColorSpace) options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeResource(source, requestedWidth, requestedHeight, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source2) {
                // The allocator is chosen from HardwareConfigState using the requested size, not
                // the decoded size; the final false argument is passed unchanged.
                if (BaseImageDecoder.this.hardwareConfigState.isHardwareConfigAllowed(requestedWidth, requestedHeight, isHardwareConfigAllowed, false)) {
                    imageDecoder.setAllocator(3);
                } else {
                    imageDecoder.setAllocator(1);
                }
                // The memory size policy is changed only for PREFER_RGB_565; any other format
                // keeps the decoder's own policy.
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    imageDecoder.setMemorySizePolicy(0);
                }
                imageDecoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    @Override
                    public boolean onPartialImage(ImageDecoder.DecodeException e) {
                        // Returning false makes a partially decoded image fail with the exception
                        // instead of producing a partial bitmap.
                        return false;
                    }
                });
                Size size = imageInfo.getSize();
                // Integer.MIN_VALUE keeps the original dimension.
                int targetWidth = requestedWidth;
                if (targetWidth == Integer.MIN_VALUE) {
                    targetWidth = size.getWidth();
                }
                int targetHeight = requestedHeight;
                if (targetHeight == Integer.MIN_VALUE) {
                    targetHeight = size.getHeight();
                }
                // The strategy gives a scale factor from the source size and the target size, and
                // both sides are rounded. For example, a 4000x3000 source with a factor of 0.25 is
                // decoded at 1000x750.
                float factor = strategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
                int width = Math.round(size.getWidth() * factor);
                int height = Math.round(size.getHeight() * factor);
                if (Log.isLoggable("ImageDecoder", 2)) {
                    Log.v("ImageDecoder", "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "] to [" + width + "x" + height + "] scaleFactor: " + factor);
                }
                imageDecoder.setTargetSize(width, height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Display P3 is chosen only when it is preferred and the source reports a
                    // wide-gamut color space; a null or narrow source color space falls back to
                    // sRGB.
                    ColorSpace.Named namedColorSpace = colorSpace == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut() ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB;
                    imageDecoder.setTargetColorSpace(ColorSpace.get(namedColorSpace));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    // Untyped entry points of the decoder interface.
    @Override
    public boolean handles(Object source, Options options) {
        return handles((ImageDecoder.Source) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decode((ImageDecoder.Source) source, width, height, options);

    }
}
