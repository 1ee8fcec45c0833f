/*
 * Decodes SVG data for the Coil image loader. A factory decides for each fetched source whether it
 * is SVG and, if so, returns a decoder that carries its flags. The decoder parses the source into
 * a document, takes an intrinsic size from the view box or the declared dimensions, and optionally
 * scales that size by screen density. It then fits the size to the request and renders the
 * document to an image. The blocking work runs inside runInterruptible, so a cancelled coroutine
 * can interrupt it.
 */
package app.svg;

import coil3.Image;
import coil3.ImageLoader;
import coil3.Image_androidKt;
import coil3.decode.DecodeResult;
import coil3.decode.DecodeUtils;
import coil3.decode.Decoder;
import coil3.decode.ImageSource;
import coil3.fetch.SourceFetchResult;
import coil3.request.ImageRequestsKt;
import coil3.request.Options;
import coil3.size.SizeKt;

import kotlin.ExceptionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import kotlinx.coroutines.InterruptibleKt;

import okio.BufferedSource;

import app.selection.DisplayUtils;
import svgutil.SvgDocument;
import svgutil.SvgDocumentFactory;

import util.PackedSize;

public final class SvgDecoder implements Decoder {
    private final boolean densityScaled;
    private final Options options;
    private final ImageSource source;
    private final boolean useAdjustedBounds;
    private final boolean useViewBox;

    public static final class SvgDecoderFactory implements Decoder.Factory {
        private final boolean fallbackToBitmap;
        private final boolean useIntrinsicHeight;
        private final boolean useIntrinsicWidth;

        /**
         * Default-arguments constructor. Mask bit 1 forces useIntrinsicWidth to true, bit 2 forces
         * useIntrinsicHeight to true, and bit 4 forces fallbackToBitmap to false. For example,
         * mask 5 keeps only the given useIntrinsicHeight.
         */
        public SvgDecoderFactory(boolean useIntrinsicWidth, boolean useIntrinsicHeight, boolean fallbackToBitmap, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? true : useIntrinsicWidth, (defaultsMask & 2) != 0 ? true : useIntrinsicHeight, (defaultsMask & 4) != 0 ? false : fallbackToBitmap);
        }

        private final boolean isSvgRequest(SourceFetchResult sourceFetchResult) {
            // A declared image/svg+xml MIME type is enough on its own. Otherwise the bytes must
            // start with '<' and contain an <svg tag within the first 1024 bytes.
            return Intrinsics.areEqual(sourceFetchResult.getMimeType(), "image/svg+xml") || SvgSniffer.isSvg(DecodeUtils.INSTANCE, sourceFetchResult.getSource().source());
        }

        public SvgDecoderFactory(boolean useIntrinsicWidth, boolean useIntrinsicHeight, boolean fallbackToBitmap) {
            this.useIntrinsicWidth = useIntrinsicWidth;
            this.useIntrinsicHeight = useIntrinsicHeight;
            this.fallbackToBitmap = fallbackToBitmap;
        }

        @Override
        public Decoder create(SourceFetchResult sourceFetchResult, Options options, ImageLoader imageLoader) {
            // The factory flags map onto the decoder by position: useIntrinsicWidth becomes
            // useViewBox, useIntrinsicHeight becomes useAdjustedBounds, and fallbackToBitmap
            // becomes densityScaled. Returning null tells Coil that this factory does not handle
            // the data.
            return isSvgRequest(sourceFetchResult) ? new SvgDecoder(sourceFetchResult.getSource(), options, this.useIntrinsicWidth, this.useIntrinsicHeight, this.fallbackToBitmap) : null;
        }
    }

    public SvgDecoder(ImageSource source, Options options, boolean useViewBox, boolean useAdjustedBounds, boolean densityScaled) {
        this.source = source;
        this.options = options;
        this.useViewBox = useViewBox;
        this.useAdjustedBounds = useAdjustedBounds;
        this.densityScaled = densityScaled;
    }

    @Override
    public Object decode(Continuation continuation) {
        return InterruptibleKt.runInterruptible(EmptyCoroutineContext.INSTANCE, new Function0<DecodeResult>() {
            @Override
            public final DecodeResult invoke() {
                try {
                    BufferedSource bufferedSource = SvgDecoder.this.source.source();
                    SvgDocument svgDocument;
                    Throwable th;
                    try {
                        // If parsing throws, the source is closed here and any close failure is
                        // attached to the parse error as suppressed. That parse error is rethrown
                        // below, and a failure when closing after a successful parse also aborts
                        // the decode.
                        svgDocument = SvgDocumentFactory.createSvgDocument(bufferedSource);
                        th = null;
                    } catch (Throwable th2) {
                        if (bufferedSource != null) {
                            try {
                                bufferedSource.close();
                            } catch (Throwable th3) {
                                ExceptionsKt.addSuppressed(th2, th3);
                            }
                        }
                        th = th2;
                        svgDocument = null;
                    }
                    if (th == null && bufferedSource != null) {
                        try {
                            bufferedSource.close();
                        } catch (Throwable th2) {
                            th = th2;
                        }
                    }
                    if (th != null) {
                        throw th;
                    }
                    float[] viewBox = svgDocument.getViewBox();
                    // With useViewBox set and a view box present, the width is the box's third
                    // value minus its first. For example, a box of 10,0,34,24 gives a width of 24
                    // and a height of 24.
                    float width = (!SvgDecoder.this.useViewBox || viewBox == null) ? svgDocument.getWidth() : viewBox[2] - viewBox[0];
                    float height = (!SvgDecoder.this.useViewBox || viewBox == null) ? svgDocument.getHeight() : viewBox[3] - viewBox[1];
                    // Density scaling applies only when the request asks for the original size.
                    // Non-positive dimensions stay unscaled, so they still fall through to the 512
                    // default below.
                    if (SvgDecoder.this.densityScaled && SizeKt.isOriginal(SvgDecoder.this.options.getSize())) {
                        float density = DisplayUtils.getDensity(SvgDecoder.this.options.getContext());
                        if (width > 0.0f) {
                            width *= density;
                        }
                        if (height > 0.0f) {
                            height *= density;
                        }
                    }
                    // A missing or non-positive dimension falls back to 512 pixels. For example,
                    // width 0 and height 100.4 give a 512 by 100 source size.
                    int srcWidth = width > 0.0f ? MathKt.roundToInt(width) : 512;
                    int srcHeight = height > 0.0f ? MathKt.roundToInt(height) : 512;
                    long dstSize = DecodeUtils.computeDstSize(srcWidth, srcHeight, SvgDecoder.this.options.getSize(), SvgDecoder.this.options.getScale(), ImageRequestsKt.getMaxBitmapSize(SvgDecoder.this.options));
                    int dstWidth = PackedSize.unpackWidth(dstSize);
                    int dstHeight = PackedSize.unpackHeight(dstSize);
                    // When both sides are known, the target is recomputed with one multiplier
                    // applied to both sides, which keeps the width-to-height ratio. If no view box
                    // exists, one is added so the content maps onto the new bounds.
                    if (width > 0.0f && height > 0.0f) {
                        float multiplier = DecodeUtils.computeSizeMultiplier(width, height, dstWidth, dstHeight, SvgDecoder.this.options.getScale());
                        dstWidth = (int) (multiplier * width);
                        dstHeight = (int) (multiplier * height);
                        if (viewBox == null) {
                            svgDocument.setViewBox(new float[]{0.0f, 0.0f, width, height});
                        }
                    }
                    // Setting both document dimensions to 100% makes the document fill whatever
                    // size it is rendered at.
                    svgDocument.setDocumentWidth("100%");
                    svgDocument.setDocumentHeight("100%");
                    svgDocument.applyOptions(SvgDecoder.this.options);
                    Image image = svgDocument.renderToImage(dstWidth, dstHeight);
                    if (SvgDecoder.this.useAdjustedBounds) {
                        // With useAdjustedBounds set, the rendered image is drawn into a bitmap
                        // and wrapped again. The second DecodeResult argument marks the result as
                        // sampled.
                        image = Image_androidKt.asImage$default(Image_androidKt.toBitmap$default(image, 0, 0, 3, null), false, 1, null);
                    }
                    return new DecodeResult(image, SvgDecoder.this.useAdjustedBounds);
                } catch (Throwable th4) {
                    throw sneakyThrow(th4);
                }
            }
        }, continuation);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
