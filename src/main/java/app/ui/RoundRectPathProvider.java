/*
 * Produces rounded-rectangle paths from per-corner radii, listed clockwise from top-left.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class RoundRectPathProvider implements PathProvider {
    /**
     * Eight values, an x and a y radius for each corner; equal pairs give circular corners.
     */
    private float[] radii;

    public RoundRectPathProvider(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    public Path toPath(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        Path path = new Path();
        path.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, this.radii, Path.Direction.CW);
        return path;
    }

    /**
     * Only later toPath calls see the new radius. A drawable that already cached a path keeps the
     * old one until it rebuilds.
     */
    public final void setRadius(float radius) {
        this.radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    public RoundRectPathProvider(float radius) {
        this(radius, radius, radius, radius);
    }
}
