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
     * Replaces any existing params with ConstraintLayout.LayoutParams of width i and height i2,
     * and returns the same view for chaining.
     */
    public final View applyLayoutParams(View view, int i, int i2) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setLayoutParams(new ConstraintLayout.LayoutParams(i, i2));
        return view;
    }
}
