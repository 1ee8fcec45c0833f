/*
 * Markwon heading span that styles, measures and decorates heading text. Both the measure and draw
 * passes apply the theme's heading text style for the stored level. chooseHeight raises ascent and
 * top by ascentOffset for levels above 1. drawLeadingMargin paints a theme-styled rule at the
 * bottom of level 1 and 2 headings, only on the line where the span ends. The level is required
 * from the render props at construction, and the id comes from the heading-id prop, defaulting to
 * an empty string when absent, and is returned by getSpanId.
 */
package app.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.Prop;
import io.noties.markwon.RenderProps;

import io.noties.markwon.core.CoreProps;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.span.Identified;

import io.noties.markwon.utils.LeadingMarginUtils;

public final class HeadingSpan extends MetricAffectingSpan implements LeadingMarginSpan, LineHeightSpan, Identified {
    public static final Companion Companion = new Companion(null);
    /**
     * Prop key that the constructor reads to get the heading id. Other code can reach it through
     * getIdKey or the Companion to set it in RenderProps.
     */
    private static final Prop<String> idKey;
    private final MarkwonConfiguration configuration;
    /**
     * Pixels subtracted from ascent and top in chooseHeight, applied only for levels above 1.
     */
    private final int ascentOffset;
    /**
     * Reused across drawLeadingMargin calls, so no rectangle is allocated for each draw.
     */
    private final Rect bounds;
    /**
     * Scratch paint that is copied from the incoming paint on each draw and then restyled, so the
     * caller's paint is left unchanged.
     */
    private final Paint strokePaint;
    private final int headingLevel;
    private final String id;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Prop<String> getIdKey() {
            return HeadingSpan.getIdKey();
        }

        private Companion() {
        }
    }

    static {
        Prop<String> key = Prop.of("heading-id");
        Intrinsics.checkNotNullExpressionValue(key, "of(...)");
        idKey = key;
    }

    public HeadingSpan(MarkwonConfiguration configuration, RenderProps props, int ascentOffset) {
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(props, "props");
        this.configuration = configuration;
        this.ascentOffset = ascentOffset;
        this.bounds = new Rect();
        this.strokePaint = new Paint();
        // Markwon's require throws when the heading level prop is absent, so this span can only be
        // built where that prop has been set.
        Object level = CoreProps.HEADING_LEVEL.require(props);
        Intrinsics.checkNotNullExpressionValue(level, "require(...)");
        this.headingLevel = ((Number) level).intValue();
        Object headingId = idKey.get(props, "");
        Intrinsics.checkNotNullExpressionValue(headingId, "get(...)");
        this.id = (String) headingId;
    }

    public static final Prop<String> getIdKey() {
        return idKey;
    }

    private final void applyTextStyle(TextPaint textPaint) {
        this.configuration.theme().applyHeadingTextStyle(textPaint, this.headingLevel);
    }

    @Override // android.text.style.LineHeightSpan
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(fontMetricsInt, "fm");
        // Level 1 keeps its metrics. For other levels, ascent and top are negative, so subtracting
        // moves them further up and adds space above the line. For example, an ascent of -20 with
        // an offset of 8 becomes -28.
        if (this.headingLevel > 1) {
            fontMetricsInt.ascent -= this.ascentOffset;
            fontMetricsInt.top -= this.ascentOffset;
        }
    }

    @Override // android.text.style.LeadingMarginSpan
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        Intrinsics.checkNotNullParameter(paint, "p");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(layout, "layout");
        int level = this.headingLevel;
        // levels 1 and 2 draw a rule along the bottom of the line
        if ((level == 1 || level == 2) && LeadingMarginUtils.selfEnd(end, text, this)) {
            this.strokePaint.set(paint);
            this.configuration.theme().applyHeadingBreakStyle(this.strokePaint);
            float strokeWidth = this.strokePaint.getStrokeWidth();
            // A stroke width of zero or less from the theme means no rule is drawn.
            if (strokeWidth > 0.0f) {
                // The rule's top sits strokeWidth above the bottom, rounded to the nearest pixel.
                // For example, bottom 100 with width 2.4 gives (int) 98.1 = 98.
                int lineTop = (int) (bottom - strokeWidth + 0.5f);
                int left = x;
                int right;
                // Left-to-right text draws the rule from x to the canvas width. Right-to-left text
                // draws a canvas-wide rule that ends at x.
                if (dir > 0) {
                    right = canvas.getWidth();
                } else {
                    right = x;
                    left = x - canvas.getWidth();
                }
                this.bounds.set(left, lineTop, right, bottom);
                canvas.drawRect(this.bounds, this.strokePaint);
            }
        }
    }

    @Override // ui.span.Identified
    public String getSpanId() {
        return this.id;
    }

    @Override // android.text.style.LeadingMarginSpan
    public int getLeadingMargin(boolean first) {
        // Adds no indent; the leading-margin hook is used only to draw the rule.
        return 0;
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "tp");
        applyTextStyle(textPaint);
    }

    @Override // android.text.style.MetricAffectingSpan
    public void updateMeasureState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "p");
        applyTextStyle(textPaint);
    }
}
