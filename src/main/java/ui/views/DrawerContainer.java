package ui.views;

import android.content.Context;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DrawerContainer extends DrawerLayout {
    public DrawerContainer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Replaces any existing params with DrawerLayout.LayoutParams of the given width and height, and
     * returns the same view for chaining.
     */
    public final View applyLayoutParams(View view, int width, int height) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setLayoutParams(new DrawerLayout.LayoutParams(width, height));
        return view;
    }
}
