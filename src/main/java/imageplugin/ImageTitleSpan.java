/*
 * Draws a loaded image with its title below it as a single replacement span. getSize sizes the
 * line from the drawable's bounds, builds the title layout and raises the font ascent to cover
 * both. draw does nothing until the drawable has a result. Then it rebuilds the title layout if
 * the available width changed, sets the drawable's dimensions, fills a background and draws the
 * image and title. imageWidth and titleLayout are shared by both methods, and either may overwrite
 * them.
 */
package imageplugin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.utils.SpanUtils;
import timber.log.Timber;

public final class ImageTitleSpan extends ReplacementSpan {
   private final AsyncDrawable drawable;
    private final TextPaint textPaint;
    private final String title;
    private final ImageTheme theme;
    /**
     * Width last used for layout; draw compares it with the available width to decide whether to
     * rebuild the title.
     */
    private int imageWidth;
    private StaticLayout titleLayout;

    public  ImageTitleSpan(ImageTheme theme, AsyncDrawable drawable, String title) {

        super();
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.theme = theme;
        this.drawable = drawable;
        this.title = title;
        this.textPaint = new TextPaint();
    }

    /**
     * Copies the caller's paint into the span's own TextPaint, so the title uses the text's font
     * and size without changing the paint passed in.
     */
    private final StaticLayout buildLayout(String text, int width, Paint paint) {
        if (paint instanceof TextPaint) {
            this.textPaint.set((TextPaint)paint);
        } else {
            this.textPaint.set(paint);
        }

        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StaticLayout built = StaticLayout.Builder.obtain(text, 0, text.length(), this.textPaint,width).build();
            layout = built;
            Intrinsics.checkNotNull(built);
        } else {
            // Uses normal alignment, single line spacing, no extra spacing, and includes font
            // padding.
            layout = new StaticLayout(text, this.textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        }

        return layout;
    }

    public final AsyncDrawable getDrawable() {
        return this.drawable;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        if (this.drawable.hasResult()) {
            // The width available on the canvas for this text; the drawable is sized to it.
            int availableWidth = SpanUtils.width(canvas, text);
            int offsetTop = this.theme.getStrokeWidth() * 2;
            if (this.imageWidth != availableWidth) {
                this.imageWidth = availableWidth;
                if (this.title != null && this.title.length() != 0) {
                    // The layout width leaves padding on both sides; for example, width 300 with
                    // stroke 4 gives 292.
                    this.titleLayout = this.buildLayout(this.title, this.imageWidth - offsetTop,
                            paint);
                }
            }
            // Gives the drawable the width and text size so it can resolve its bounds.
            this.drawable.initWithKnownDimensions(this.imageWidth,paint.getTextSize());
            Timber.d("canvas width:" + canvas.getWidth() + ", width: " + this.imageWidth);
            Timber.d("top:" + top + "  bottom:" + bottom + "  x:" + x + "  y:" + y);

            int color = paint.getColor();
            paint.setColor(this.theme.getTitleColor());
            // Fills from the left edge down to the baseline with the title color, beneath the
            // image. The paint's color is restored right after, so other text is unaffected.
            canvas.drawRect(new Rect(0, top, this.imageWidth, y), paint);
            paint.setColor(color);

            AsyncDrawable drawable = this.drawable;
            if (drawable.hasResult()) {
                int saveCount = canvas.save();
                // Moves the origin to the span's top-left corner, since the drawable draws at its
                // own bounds.
                canvas.translate(x, (float)top);
                try {
                    drawable.draw(canvas);
                } finally {
                    canvas.restoreToCount(saveCount);
                }
            }

            // The title is drawn below the image, inset by half the padding.
            if (this.titleLayout != null) {
               float inset =(float)offsetTop / (float)2;
                float xText = x + inset;
                // For example, with top 0, image height 200 and stroke 4, the title starts at y
                // 204 and x plus 4.
                float yText = (float)top + (float)drawable.getBounds().height() + inset;
                int restoreCount = canvas.save();
                canvas.translate(xText, yText);

                Layout layout = this.titleLayout;
                Intrinsics.checkNotNull(layout);

                try {
                    layout.draw(canvas);
                } finally {
                   canvas.restoreToCount(restoreCount);
                }
            }

        }

    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        int offsetTop = this.theme.getStrokeWidth() * 2;
        int rectTop = 0;
        Rect bounds = this.drawable.getBounds();
        int rectBottom = bounds.bottom;
        this.imageWidth = bounds.right;
        int titleSize = 0;
        // The title is laid out only when it is non-empty and the width minus padding is above 1.
        if (this.title != null && this.title.length() != 0 && this.imageWidth - offsetTop > 1) {
            this.titleLayout = this.buildLayout(this.title, this.imageWidth - offsetTop, paint);
            StaticLayout layout = this.titleLayout;
            Intrinsics.checkNotNull(layout);
            // Title height plus padding; for example, layout height 40 with stroke 4 gives 48.
            titleSize = layout.getHeight() + offsetTop;
        }

        Timber.d("title size: " + titleSize);
        Timber.d("rectBottom: " + rectBottom + "  width: " + this.imageWidth);
        if (fm != null) {
            // A negative ascent puts the whole block above the baseline. For example, bottom 200
            // plus title 48 gives ascent and top of -248, with descent and bottom at 0.
            rectTop = -(rectBottom + titleSize);
            fm.ascent = rectTop;
            fm.descent = 0;
            fm.top = rectTop;
            fm.bottom = 0;
        }

        // The width reserved on the line is the drawable's right edge, for example 300.
        return this.imageWidth;
    }


}
