/*
 * Runs ML Kit barcode scanning on CameraX analysis frames and reports a barcode only when exactly
 * one detected code, mapped into view coordinates, lies wholly inside the overlay's frame
 * rectangle. analyze drops a frame if it has no image, is not in format 35, or arrives within a
 * second of a failed scan. Otherwise it hands the frame and its rotation to a lazily built scanner
 * and registers success, failure and completion listeners on the returned Task. The success path
 * runs through handleResults into processBarcodes, which rebuilds the shared matrix and result
 * list on each pass. The failure listener sets scanPending and lastScanTime, which the next
 * analyze call reads; the completion listener reports scanPending and closes the frame.
 */
package app.barcode;


import kotlin.Unit;
import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import com.google.android.gms.tasks.Task;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Receives the single barcode kept by processBarcodes; it is not called when zero or several
     * boxes fall inside frameRect.
     */
    private final Function1 onSuccess;
    /**
     * Receives the exception from a failed ML Kit task, after the one-second pause has been armed.
     */
    private final Function1 onFailure;
    /**
     * Called once per scanned frame with scanPending, which is true when the failure listener set
     * it after analyze cleared it.
     */
    private final Function1 onPassCompleted;
    private final OverlayView overlayView;
    /**
     * ML Kit format constants, read once when the scanner is first built.
     */
    private final int[] barcodeFormats;
    /**
     * Target region in view coordinates, taken from overlayView at construction; a barcode counts
     * only if its mapped box fits wholly inside it.
     */
    private final Rect frameRect;
    /**
     * View size that updateMatrix uses to scale image coordinates; also read once at construction.
     */
    private final Rect viewBound;
    /**
     * Reused on every pass; updateMatrix resets it before setting scale and offset.
     */
    private final Matrix matrix;
    /**
     * Built on the first getScanner call, so the ML Kit client is created on the first accepted
     * frame rather than at construction.
     */
    private final Lazy scanner;

    /**
     * Barcodes from the latest pass whose mapped boxes passed the frame check; cleared at the
     * start of each processBarcodes call.
     */
    private final ArrayList barcodes;
    /**
     * Set true by the failure listener and false when a scan starts; volatile because analyze and
     * the Task listeners may run on different threads.
     */
    private volatile boolean scanPending;
    /**
     * Time of the last failure in System.currentTimeMillis() units, compared against 1000 ms in
     * analyze.
     */
    private long lastScanTime;

    public BarcodeAnalyzer(OverlayView overlayView, int[] barcodeFormats, Function1 onSuccess, Function1 onFailure, Function1 onPassCompleted) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(overlayView, "overlayView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(barcodeFormats, "barcodeFormats");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPassCompleted, "onPassCompleted");
        this.overlayView = overlayView;
        this.barcodeFormats = barcodeFormats;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.onPassCompleted = onPassCompleted;
        this.frameRect = overlayView.getFrameRect();
        this.viewBound = overlayView.getViewBound();
        this.matrix = new Matrix();
        this.barcodes = new ArrayList();
        // Nothing runs until getValue is first called; the lambda passes this so createScanner can
        // read barcodeFormats.
        this.scanner = LazyKt.lazy(() -> createScanner(this));
    }

    /**
     * Receives the ML Kit result list and hands it to the function built in analyze, which routes
     * it to handleResults.
     */
    private static final void notifySuccess(Function1 function, Object value) {
        function.invoke(value);
        return;
    }

    /**
     * Arms the pause: analyze drops frames while less than 1000 ms have passed since this
     * timestamp. E.g. a failure at t=5000 makes a frame at t=5400 close unscanned, while the frame
     * at t=6000 is scanned, since 1000 is not below 1000.
     */
    private static final void onScanFailure(BarcodeAnalyzer analyzer, Exception exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
        analyzer.scanPending = true;
        analyzer.lastScanTime = System.currentTimeMillis();
        analyzer.onFailure.invoke(exception);
        return;
    }

    /**
     * Runs after either outcome, so each scanned frame is closed here once. Closing here rather
     * than in analyze keeps the image open while ML Kit reads it, and CameraX sends this analyzer
     * no new frame until the current one is closed.
     */
    private static final void onScanComplete(BarcodeAnalyzer analyzer, ImageProxy imageProxy, Task task) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "it");
        analyzer.onPassCompleted.invoke(analyzer.scanPending);
        imageProxy.close();
        return;
    }

    private static final BarcodeScanner createScanner(BarcodeAnalyzer analyzer) {
        BarcodeScannerOptions.Builder options;

        // setBarcodeFormats takes one format plus a varargs rest, so [a, b, c] is passed as first
        // = a and remaining = [b, c].
        if (analyzer.barcodeFormats.length > 1) {
            options = new BarcodeScannerOptions.Builder();
            int first = kotlin.collections.ArraysKt.first(analyzer.barcodeFormats);
            int[] remaining = CollectionsKt.toIntArray(kotlin.collections.ArraysKt.drop(analyzer.barcodeFormats, 1));
            options = options.setBarcodeFormats(first, Arrays.copyOf(remaining, remaining.length));
        } else {
            options = new BarcodeScannerOptions.Builder();
            // With exactly one format it is used alone; an empty array passes -1 instead.
            Integer firstFormat = kotlin.collections.ArraysKt.firstOrNull(analyzer.barcodeFormats);
            options = options.setBarcodeFormats(firstFormat != null ? firstFormat.intValue() : -1);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(options);
        return BarcodeScanning.getClient(options.build());
    }

    /**
     * Fails on a null result list, then runs the frame check with the dimensions captured when
     * this frame's scan started.
     */
    private static final Unit handleResults(BarcodeAnalyzer analyzer, int height, int width, List results) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(results);
        analyzer.processBarcodes(height, width, results);
        return Unit.INSTANCE;
    }

    @Override
    public Size getDefaultTargetResolution() {
        // Keeps the interface's default target resolution.
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        Image image;

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        // 35 is ImageFormat.YUV_420_888
        if (imageProxy.getImage() != null && imageProxy.getFormat() == 35) {
            // After a failure, frames are dropped for one second
            if (scanPending && System.currentTimeMillis() - lastScanTime < 1000L) {
                // Throttled frames are closed at once so CameraX can deliver the next frame.
                imageProxy.close();
            } else {
                image = imageProxy.getImage();
                kotlin.jvm.internal.Intrinsics.checkNotNull(image);
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                logger.d("image with:" + image.getWidth() + ", height:" + image.getHeight());
                logger.d("view with:" + viewBound.width() + ", height:" + viewBound.height());
                logger.d("view rect:" + viewBound);
                logger.d("crop rect:" + frameRect);
                logger.d("crop rect with:" + frameRect.width() + ", height:" + frameRect.height());
                // Cleared before the scan so onPassCompleted reports false for this frame unless
                // its own failure listener sets it again.
                scanPending = false;
                int rotation = imageProxy.getImageInfo().getRotationDegrees();
                logger.d("rotation degress:" + rotation);
                int height;
                int width;
                // At 90 or 270 degrees the proxy's height and width pass through unchanged; at 0
                // or 180 they are swapped. E.g. a 640x480 proxy at 90 degrees gives height 480 and
                // width 640, which updateMatrix turns into an aspect of 480/640 = 0.75.
                if (rotation != 0 && rotation != 180) {
                    height = imageProxy.getHeight();
                    width = imageProxy.getWidth();
                } else {
                    height = imageProxy.getWidth();
                    width = imageProxy.getHeight();
                }

                Task task = getScanner().process(toInputImage(imageProxy));
                int imageHeight = height;
                int imageWidth = width;
                // Holds the dimensions for the success lambda, which runs after analyze has
                // returned.
                Function1 function = results -> handleResults(this, imageHeight, imageWidth, (List) results);
                BarcodeAnalyzer analyzer = this;
                // The completion listener is the one that closes imageProxy, on success and
                // failure alike.
                task.addOnSuccessListener(value -> notifySuccess(function, value)).addOnFailureListener(exception -> onScanFailure(analyzer, exception)).addOnCompleteListener(completed -> onScanComplete(analyzer, imageProxy, completed));
                return;
            }
        } else {
            // Frames with no image or in another format are closed unscanned so the next frame can
            // arrive.
            imageProxy.close();
        }
    }

    /**
     * Maps each ML Kit box through the matrix into view coordinates and keeps the barcode only
     * when frameRect contains the whole mapped box; barcodes without a box are skipped. onSuccess
     * fires only when exactly one is kept, so two codes that are both inside the frame report
     * nothing.
     */
    private final void processBarcodes(int height, int width, List<Barcode> barcodes) {
        // The matrix must be rebuilt first because its scale depends on this frame's dimensions.
        updateMatrix(height, width);
        this.barcodes.clear();
        for (Barcode barcode : barcodes) {
            Rect boundBox = barcode.getBoundingBox();
            if (boundBox != null) {
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                Rect cropBox = this.frameRect;
                logger.d("barcode box:" + boundBox + ", crop box:" + cropBox);
                RectF transformedRectF = new RectF(boundBox);
                matrix.mapRect(transformedRectF);
                Rect transformedRect = new Rect();
                // roundOut moves left and top down and right and bottom up, e.g. (10.4, 5.2, 20.6,
                // 9.5) becomes (10, 5, 21, 10), so rounding never shrinks a box into the frame.
                transformedRectF.roundOut(transformedRect);
                logger.d("barcode transformed box:" + transformedRect);
                if (this.frameRect.contains(transformedRect)) {
                    this.barcodes.add(barcode);
                }
            }
        }
        if (this.barcodes.size() == 1) {
            this.onSuccess.invoke(CollectionsKt.first(this.barcodes));
        }
    }

    private final BarcodeScanner getScanner() {
        // Triggers createScanner on the first call; later calls return the same client.
        return (BarcodeScanner)scanner.getValue();
    }

    // Maps image coordinates to view coordinates, scaled to fill the view and centered
    private final void updateMatrix(int imageHeight, int imageWidth) {
        int viewWidth = viewBound.width();
        int viewHeight = viewBound.height();
        float widthScaleFactor = (float)viewWidth;
        float heightScaleFactor = (float)viewHeight;
        float imageAspectRatio = (float)imageHeight / (float)imageWidth;

        float scaleFactor;
        float postScaledHeightOffset;
        float postScaledWidthOffset = 0.0F;
        float viewAspectRatio = widthScaleFactor / heightScaleFactor;
        // Trace: a 1080x1920 view gives a view aspect of 0.5625. With image height 480 and width
        // 640 the image aspect is 0.75, so the else branch runs: scale = 1920/640 = 3 and the
        // width offset = (1920*0.75 - 1080)/2 = 180. Image x then maps to 3x - 180, trimming 180
        // from each side of the 1440-wide scaled image.
        if (viewAspectRatio > imageAspectRatio) {
            // When the view is relatively wider, width sets the scale and the overflow along the
            // other axis is split evenly, giving the vertical offset.
            scaleFactor = widthScaleFactor / (float)imageHeight;
            postScaledHeightOffset = (widthScaleFactor / imageAspectRatio - heightScaleFactor) / (float)2;
        } else {
            scaleFactor = heightScaleFactor / (float)imageWidth;
            postScaledWidthOffset = (heightScaleFactor * imageAspectRatio - widthScaleFactor) / (float)2;
            postScaledHeightOffset = 0.0F;
        }

        // The translation is applied after scaling, so the offsets are in view pixels.
        this.matrix.reset();
        this.matrix.setScale(scaleFactor, scaleFactor);
        this.matrix.postTranslate(-postScaledWidthOffset, -postScaledHeightOffset);
    }

    private final InputImage toInputImage(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        kotlin.jvm.internal.Intrinsics.checkNotNull(image);
        // Passes the frame's rotation so ML Kit reads the image upright.
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputImage, "fromMediaImage(...)");
        return inputImage;
    }
}
