/*
 * Outlines a shape whose left edge bulges right by up to 1.2 dp and whose right edge leans 2 dp
 * inward at the top.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

import extensions.NumberKt;

public final class ArcPathProvider implements PathProvider {
    @Override
    public Path toPath(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        Path path = new Path();
        float rLeft = bounds.left;
        float rTop = bounds.top;
        float rRight = bounds.right;
        float rBottom = bounds.bottom;
        path.moveTo(rLeft, rTop);
        // The oval spans left minus 1.2 dp to left plus 1.2 dp. Starting at -90 degrees and
        // sweeping 180 traces its right half, from top-left down to bottom-left.
        path.addArc(rLeft - NumberKt.dpToPxFloat(Double.valueOf(1.2d)), rTop, rLeft + NumberKt.dpToPxFloat(Double.valueOf(1.2d)), rBottom, -90.0f, 180.0f);
        path.lineTo(rRight, rBottom);
        path.lineTo(rRight - NumberKt.dpToPxFloat(2), rTop);
        path.lineTo(rLeft, rTop);
        return path;
    }
}
