/*
 * Builds a closed outline for a width-by-height box, walking clockwise from (topStart, 0) along
 * the top, right, bottom and left edges. Each corner's curve starts where its edge stops short by
 * that corner's radius and ends the same distance along the next edge, so a radius of zero gives a
 * sharp corner.
 */
package app.shape;

import V0.l_2;

import W0.Y_2;
import W0.s1_2;

public abstract class RoundedCornerPathKt {
    // Each corner is a cubic curve whose control points sit (1 - smoothing) * radius from the corner.
    public static final s1_2 roundedCornerPath(
            long size,
            float topStart,
            float topEnd,
            float bottomStart,
            float bottomEnd,
            float smoothing) {
        s1_2 path = Y_2.a();
        float width = l_2.i(size);
        float height = l_2.g(size);

        path.r(topStart, 0.0F);
        path.t(width - topEnd, 0.0F);
        // The control points sit (1 - smoothing) * topEnd from (width, 0) on both edges. For
        // example, topEnd 20 and smoothing 0.72 give (width - 5.6, 0) and (width, 5.6).
        path.s(width - (1 - smoothing) * topEnd,
                0.0F,
                width,
                (1 - smoothing) * topEnd,
                width,
                topEnd);
        path.t(width, height - bottomEnd);
        path.s(width,
                height - (1 - smoothing) * bottomEnd,
                width - (1 - smoothing) * bottomEnd,
                height,
                width - bottomEnd,
                height);
        path.t(bottomStart, height);
        path.s((1 - smoothing) * bottomStart,
                height,
                0.0F,
                height - (1 - smoothing) * bottomStart,
                0.0F,
                height - bottomStart);
        path.t(0.0F, topStart);
        path.s(0.0F,
                (1 - smoothing) * topStart,
                (1 - smoothing) * topStart,
                0.0F,
                topStart,
                0.0F);
        path.close();
        return path;
    }
}
