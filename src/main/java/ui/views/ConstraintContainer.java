package ui.views;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ConstraintContainer extends ConstraintLayout {
    public ConstraintContainer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Replaces any existing params with ConstraintLayout.LayoutParams of the given width and height,
     * and returns the same view for chaining.
     */
    public final View applyLayoutParams(View view, int width, int height) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
        return view;
    }
}
