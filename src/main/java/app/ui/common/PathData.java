/*
 * Bundles two s1_2 objects and one v1_2, all required to be non-null, with plain getters and a
 * second constructor that can supply each one from a factory call.
 */
package app.ui.common;

import W0.Y_2;
import W0.s1_2;
import W0.v1_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class PathData {
    private final s1_2 checkPath;
    private final v1_2 pathMeasure;
    private final s1_2 pathToDraw;

    public PathData(s1_2 checkPath, v1_2 pathMeasure, s1_2 pathToDraw) {
        Intrinsics.checkNotNullParameter(checkPath, "checkPath");
        Intrinsics.checkNotNullParameter(pathMeasure, "pathMeasure");
        Intrinsics.checkNotNullParameter(pathToDraw, "pathToDraw");
        this.checkPath = checkPath;
        this.pathMeasure = pathMeasure;
        this.pathToDraw = pathToDraw;
    }

    public final s1_2 getCheckPath() {
        return checkPath;
    }

    public final v1_2 getPathMeasure() {
        return pathMeasure;
    }

    public final s1_2 getPathToDraw() {
        return pathToDraw;
    }

    /**
     * Bit value 1 takes Y_2.a() for checkPath, 2 takes W0.X_2.a() for pathMeasure and 4 takes
     * Y_2.a() for pathToDraw; for example, defaults 5 replaces both paths and keeps the given
     * pathMeasure, which must then be non-null.
     */
    public PathData(s1_2 checkPath, v1_2 pathMeasure, s1_2 pathToDraw, int defaults, DefaultConstructorMarker marker) {
        this((defaults & 1) != 0 ? Y_2.a() : checkPath, (defaults & 2) != 0 ? W0.X_2.a() : pathMeasure,
                (defaults & 4) != 0 ? Y_2.a() : pathToDraw);
    }
}
