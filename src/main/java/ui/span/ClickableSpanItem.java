/*
 * Marks a text range that reports clicks to a listener with its item id and bounds. It also paints
 * the range's background in a color that can be changed.
 */
package ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableSpanItem extends ClickableSpan {
    private final long itemId;
    /**
     * Not final, since setColor replaces it and updateDrawState reads it.
     */
    private int color;
    private final int start;
    private final int end;
    private final SpanClickListener listener;

    public ClickableSpanItem(long itemId, int color, int start, int end, SpanClickListener listener) {
        this.itemId = itemId;
        this.color = color;
        this.start = start;
        this.end = end;
        this.listener = listener;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        // The clicked View is ignored. Only the stored id and range reach the listener.
        this.listener.onSpanClick(this.itemId, this.start, this.end);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Only the background color is set. Without a call to super, ClickableSpan's default link
        // color and underline are not applied.
        textPaint.bgColor = this.color;
    }

    public interface SpanClickListener {
        void onSpanClick(long itemId, int start, int end);
    }
}
