/*
 * A pager that always reports it can auto-scroll; after each automatic move it selects the next
 * page in the same direction, turning back at either end.
 */
package app.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DigitPickerView
        extends AutoScrollPager {
    /**
     * Bit 2 of mask selects a null attrs and bit 4 a zero defStyle.
     */
    public DigitPickerView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public DigitPickerView(Context context) {
        this(context, null, 0);
    }

    public DigitPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean canAutoScroll() {
        return true;
    }

    @Override
    protected void onPageAutoScrolled(int toPosition, int fromPosition) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() > 1) {
            // Example with 5 items: 2→3 gives 4, 3→4 gives 3 (last item), 4→3 gives 2, and 1→0
            // gives 1, so pages bounce between the two ends.
            int nextPosition = (toPosition == adapter.getItemCount() - 1 || (toPosition != 0 && toPosition < fromPosition)) ? toPosition - 1 : toPosition + 1;
            selectPage(nextPosition);
        }
    }
}
