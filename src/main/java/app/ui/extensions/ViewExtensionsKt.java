/*
 * View helpers: input length limits, drawing a laid-out view into a bitmap, adapter and line
 * counts, and scale animations for hiding, showing and click feedback. animateHide scales to zero
 * and then changes visibility. animateShow restores visibility first and scales back to one, so it
 * reverses animateHide. The $default variants pass a no-op end action when the caller gives none.
 * setBounceClickListener blocks further clicks while its shrink-and-restore animation runs.
 */
package app.ui.extensions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ViewExtensionsKt {
    /**
     * Appends a LengthFilter and keeps any existing filters. Calling it twice leaves two limits in
     * place, so the smaller one decides.
     */
    public static final void addMaxLengthFilter(TextView textView, int maxLength) {
        List mutableList;
        Intrinsics.checkNotNullParameter(textView, "<this>");
        InputFilter[] filters = textView.getFilters();
        if (filters == null || (mutableList = ArraysKt.toMutableList(filters)) == null) {
            mutableList = new ArrayList();
        }
        mutableList.add(new InputFilter.LengthFilter(maxLength));
        textView.setFilters((InputFilter[]) mutableList.toArray(new InputFilter[0]));
    }

    public static final void drawToBitmap(View view, Window window, Function1<? super Bitmap, Unit> bitmapCallback) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(bitmapCallback, "bitmapCallback");
        // The bitmap takes the view's width and height, which hold real values only after layout.
        // A laid-out view with zero width or height makes createBitmap throw.
        if (!view.isLaidOut()) {
            throw new IllegalStateException("View needs to be laid out before calling drawToBitmap()");
        }
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        view.draw(canvas);
        // Detaches the bitmap from the canvas before handing it over, so the callback owns it. The
        // callback runs at once on the calling thread.
        canvas.setBitmap(null);
        bitmapCallback.invoke(createBitmap);
    }

    public static final boolean isAdapterEmpty(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        return getAdapterItemCount(recyclerView) == 0;
    }

    public static final int getAdapterItemCount(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<this>");
        // A missing adapter counts as zero items, so isAdapterEmpty returns true when no adapter
        // is set.
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Intrinsics.checkNotNull(adapter);
        return adapter.getItemCount();
    }

    public static final int getLineCountForText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // Measures the width left for text, so a width of 300 with 16 px of padding on each side
        // gives 268. Before measurement this is zero or less, and the method returns 0.
        int width = (textView.getWidth() - textView.getPaddingLeft()) - textView.getPaddingRight();
        if (width > 0 && textView.getPaint() != null) {
            CharSequence text = textView.getText();
            if (!(text == null || text.length() == 0)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // From API 23 a StaticLayout.Builder lays out the whole text at that width.
                    // Older versions use the constructor with includePad true; its zero spacing
                    // arguments do not change the line count.
                    return StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width).build().getLineCount();
                }
                return new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, true).getLineCount();
            }
        }
        return 0;
    }

    public static final void animateHide(View view, Function0<Unit> endAction) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(endAction, "endAction");
        // ViewPropertyAnimator starts on its own without start() and uses its default duration.
        // The scale stays at zero afterward, so animateShow is what restores it.
        view.animate().scaleY(0.0f).scaleX(0.0f).withEndAction(() -> animateHide$lambda$2(view, endAction));
    }

    public static void animateHide$default(View view, Function0 endAction, int mask, Object unused) {
        if ((mask & 1) != 0) {
            // The default end action does nothing.
            endAction = ViewExtensionsKt::animateHide$lambda$1;
        }
        animateHide(view, endAction);
    }

    private static final Unit animateHide$lambda$1() {
        return Unit.INSTANCE;
    }

    private static final void animateHide$lambda$2(View view, Function0 endAction) {
        // Sets visibility 8 only once the scale reaches zero, then runs the caller's endAction.
        view.setVisibility(8);
        endAction.invoke();
    }

    public static final void setBounceClickListener(View view, Function1<? super View, Unit> action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        view.setOnClickListener(new View.OnClickListener() {
            // Second phase: scales back to 1 over 120 ms, then runs the action.
            private static final void onClick$animateBounceBack(View target, Function1<? super View, Unit> action, View clicked) {
                target.animate().scaleY(1.0f).scaleX(1.0f).setDuration(120L).withEndAction(() -> onClick$animateBounceBack$lambda$0(action, clicked, target)).start();
            }

            private static final void onClick$animateBounceBack$lambda$0(Function1 action, View clicked, View target) {
                // The action gets the clicked view. Clicks are enabled again only after the action
                // returns.
                action.invoke(clicked);
                target.setClickable(true);
            }

            @Override
            public void onClick(View v) {
                Intrinsics.checkNotNullParameter(v, "v");
                // Clicks are disabled first so repeat taps are ignored until the bounce ends. The
                // action runs after both 120 ms phases, about 240 ms after the tap.
                view.setClickable(false);
                view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(120L).withEndAction(() -> onClick$animateBounceBack(view, action, v)).start();
            }
        });
    }

    public static final void animateShow(View view, Function0<Unit> endAction) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(endAction, "endAction");
        // Visibility 0 is set before scaling so the growth can be seen. Scaling starts from the
        // current value, which is zero after animateHide.
        view.setVisibility(0);
        view.animate().scaleY(1.0f).scaleX(1.0f).withEndAction(() -> animateShow$lambda$8(endAction));
    }

    public static void animateShow$default(View view, Function0 endAction, int mask, Object unused) {
        if ((mask & 1) != 0) {
            endAction = ViewExtensionsKt::animateShow$lambda$7;
        }
        animateShow(view, endAction);
    }

    private static final Unit animateShow$lambda$7() {
        return Unit.INSTANCE;
    }

    private static final void animateShow$lambda$8(Function0 endAction) {
        endAction.invoke();
    }
}
