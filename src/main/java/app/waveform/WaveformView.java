/*
 * Draws packed 5-bit samples as a row of vertical bars and lets a touch drag move a playback
 * marker, progressX, across them. draw needs setSize and setSampleData first; it spreads the
 * samples over bars 3 dp apart and colours bars left of progressX with the progress colour, and
 * the rest with the normal or played colour. onTouchEvent moves progressX while dragging and
 * reports progressX/maxValue to the listener on release; setProgress sets it from a fraction.
 */
package app.waveform;

import dsl.DimensionUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.extensions.ContextExtensionsKt;
import app.ui.extensions.NumberFormatExtensionsKt;

import extensions.NumberKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WaveformView {
    private final Context context;
    private int colorNormal;
    private int colorPlayed;
    private int colorProgress;
    private int height;
    private boolean hasMoved;
    private boolean isDragging;
    private boolean isPlaying;
    private ProgressListener listener;
    /**
     * Width in pixels from setSize; bounds progressX and divides reported progress.
     */
    private int maxValue;
    private byte[] sampleData;
    /**
     * X at touch down; set to -1 once the drag threshold is crossed, so that check runs once per
     * drag.
     */
    private float touchDownX;
    /**
     * Finger x minus progressX at touch down, so a drag moves the position without jumping it
     * under the finger.
     */
    private int touchDownOffset;
    private View view;
    private float density = 1.0f;
    private int progressX;
    public static final Companion Companion = new Companion(null);
    /**
     * Both paints are created on first use and shared by all instances; draw sets their colours
     * each time before drawing.
     */
    private static final Lazy activePaint = LazyKt.lazy(() -> activePaint_delegate$lambda$0());
    private static final Lazy inactivePaint = LazyKt.lazy(() -> inactivePaint_delegate$lambda$1());

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final Paint getActivePaint() {
            return (Paint) WaveformView.activePaintLazy().getValue();
        }

        public final Paint getInactivePaint() {
            return (Paint) WaveformView.inactivePaintLazy().getValue();
        }
    }

    public static final Lazy activePaintLazy() {
        return activePaint;
    }

    public static final Lazy inactivePaintLazy() {
        return inactivePaint;
    }

    private static final Paint activePaint_delegate$lambda$0() {
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(NumberKt.dpToPxFloat(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private static final Paint inactivePaint_delegate$lambda$1() {
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(NumberKt.dpToPxFloat(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    public WaveformView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.sampleData == null || this.maxValue == 0) {
            return;
        }
        // Bars sit 3 dp apart: a width of 300 px at density 1 gives 100 bars.
        float barCount = this.maxValue / DimensionUtils.dpToPxFloat(this.context, 3);
        if (barCount <= 0.1f) {
            return;
        }
        byte[] data = this.sampleData;
        Intrinsics.checkNotNull(data);
        // Samples are 5 bits each, so 10 bytes hold 80 bits, that is 16 samples.
        int sampleCount = (data.length * 8) / 5;
        float samplesPerBar = sampleCount / barCount;
        Companion companion = Companion;
        companion.getActivePaint().setColor(this.isPlaying ? this.colorPlayed : this.colorNormal);
        companion.getInactivePaint().setColor(this.colorProgress);
        // Centres a 14 dp band vertically: a height of 100 px at density 1 gives top 43.
        float top = (this.height - DimensionUtils.dpToPx(this.context, 14)) / 2.0f;
        int nextSample = 0;
        float position = 0.0f;
        int barIndex = 0;
        for (int sample = 0; sample < sampleCount; sample++) {
            if (sample == nextSample) {
                int reached = nextSample;
                int bars = 0;
                // With 0.16 samples per bar, sample 0 fills 7 bars as position reaches 1.12; with
                // 2.5, it fills 1 bar and sample 1 is skipped.
                while (nextSample == reached) {
                    position += samplesPerBar;
                    reached = (int) position;
                    bars++;
                }
                // each sample is a 5-bit value packed into the byte array
                int bitIndex = sample * 5;
                // Example: sample 3 starts at bit 15, so byte 1, offset 7, leaving 1 bit in this
                // byte and 4 in the next.
                int byteIndex = bitIndex / 8;
                int bitOffset = bitIndex - (byteIndex * 8);
                int bitsInByte = 8 - bitOffset;
                int bitsInNext = 5 - bitsInByte;
                byte[] bytes = this.sampleData;
                Intrinsics.checkNotNull(bytes);
                int shifted = NumberFormatExtensionsKt.shiftRight(bytes[byteIndex], bitOffset);
                // Keeps at most 5 bits, fewer when the sample runs past this byte: 1 bit for
                // sample 3.
                byte value = (byte) (((2 << (Math.min(5, bitsInByte) - 1)) - 1) & shifted);
                // The kept bits become the high part and the next byte's low bits supply the rest;
                // at the last byte those bits are left out.
                if (bitsInNext > 0 && byteIndex + 1 < bytes.length) {
                    Intrinsics.checkNotNull(bytes);
                    value = (byte) (NumberFormatExtensionsKt.shiftLeft(value, bitsInNext) | ((byte) (((2 << (4 - bitsInByte)) - 1) & bytes[byteIndex + 1])));
                }
                for (int bar = 0; bar < bars; bar++) {
                    float left = barIndex * DimensionUtils.dpToPxFloat(this.context, 3);
                    // Half-height scales value 0 to 31 onto 0 to 7 dp, so the loudest sample spans
                    // the full 14 dp band.
                    float barHeight = DimensionUtils.dpFloatToPx(this.context, Math.max(0.0f, (value * 7) / 31.0f));
                    // Bars starting more than 2 dp before progressX use the progress colour; bars
                    // at or after it use the normal or played colour.
                    if (left < this.progressX) {
                        // A bar that progressX crosses is drawn in the normal or played colour,
                        // then redrawn in the progress colour clipped to end at progressX, so it
                        // appears split.
                        if (DimensionUtils.dpToPx(this.context, 2) + left >= this.progressX) {
                            Paint active = companion.getActivePaint();
                            drawBar(canvas, left, top, barHeight, active);
                            if (left < this.progressX) {
                                canvas.save();
                                canvas.clipRect(left - DimensionUtils.dpToPxFloat(this.context, 1), top, this.progressX, DimensionUtils.dpToPx(this.context, 14) + top);
                                drawBar(canvas, left, top, barHeight, companion.getInactivePaint());
                                canvas.restore();
                            }
                        } else {
                            drawBar(canvas, left, top, barHeight, companion.getInactivePaint());
                        }
                    } else {
                        Paint active = companion.getActivePaint();
                        drawBar(canvas, left, top, barHeight, active);
                    }
                    barIndex++;
                }
                nextSample = reached;
            }
        }
    }

    private final void drawBar(Canvas canvas, float left, float top, float barHeight, Paint paint) {
        float scaled = barHeight * this.density;
        // scaled is half the line length about the band centre; zero draws a dot there instead.
        if (scaled == 0.0f) {
            canvas.drawPoint(left + DimensionUtils.dpToPxFloat(this.context, 1), top + DimensionUtils.dpToPx(this.context, 7), paint);
        } else {
            canvas.drawLine(left + DimensionUtils.dpToPxFloat(this.context, 1), (DimensionUtils.dpToPx(this.context, 7) + top) - scaled, left + DimensionUtils.dpToPxFloat(this.context, 1), top + DimensionUtils.dpToPx(this.context, 7) + scaled, paint);
        }
    }

    public final void setSize(int width, int height) {
        this.maxValue = width;
        this.height = height;
    }

    public final void setSampleData(byte[] sampleData) {
        this.sampleData = sampleData;
    }

    public final void setColors(int normal, int progress, int played) {
        this.colorNormal = normal;
        this.colorProgress = progress;
        this.colorPlayed = played;
    }

    public final void setListener(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    // action: 0 down, 1 up, 2 move, 3 cancel
    public final boolean onTouchEvent(int action, float x, float y) {
        // Without a drag begun by an in-bounds touch down, all other actions are ignored.
        if (action != 0) {
            if (action == 1 || action == 2 || action == 3) {
                if (!this.isDragging) {
                    return false;
                }
                if (action == 1) {
                    ProgressListener progressListener = this.listener;
                    if (progressListener != null) {
                        Intrinsics.checkNotNull(progressListener);
                        // Reports progressX over maxValue, then falls through to end the drag;
                        // cancel ends it without reporting.
                        progressListener.onPositionChanged((float) this.progressX / this.maxValue);
                    }
                } else if (action == 2) {
                    // Down at 100 with progressX 40 gives offset 60; a move to 150 then sets 90,
                    // clamped to 0..maxValue, once hasMoved is set.
                    if (this.hasMoved) {
                        int i = (int) (x - this.touchDownOffset);
                        this.progressX = i;
                        if (i < 0) {
                            this.progressX = 0;
                        } else if (i > this.maxValue) {
                            this.progressX = this.maxValue;
                        }
                    }
                    float f = this.touchDownX;
                    // Past 0.2 cm of horizontal travel the parent is told not to intercept, so an
                    // enclosing scroller cannot take the drag.
                    if (f != -1.0f && Math.abs(x - f) > ContextExtensionsKt.cmToPixels(this.context, 0.2f, true)) {
                        View view = this.view;
                        if (view != null) {
                            ViewParent parent = view.getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        this.hasMoved = true;
                        this.touchDownX = -1.0f;
                    }
                    return true;
                }
                this.isDragging = false;
                return true;
            }
        } else if (0.0f <= x && x <= this.maxValue && y >= 0.0f && y <= this.height) {
            this.touchDownX = x;
            this.isDragging = true;
            this.touchDownOffset = (int) (x - this.progressX);
            this.hasMoved = false;
            return true;
        }
        return false;
    }

    public final void setProgress(float value) {
        // Rounds up, then clamps: width 300 and value 0.501 give 150.3, so 151; values below 0 or
        // above 1 land on 0 or 300.
        int progress = (int) Math.ceil((double) this.maxValue * value);
        this.progressX = progress;
        if (progress < 0) {
            this.progressX = 0;
        } else if (progress > this.maxValue) {
            this.progressX = this.maxValue;
        }
    }
}
