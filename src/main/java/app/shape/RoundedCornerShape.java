/*
 * Describes a shape with four corner sizes and a smoothing factor, and turns them into an outline
 * for a given size and layout direction. createOutline takes corner sizes already resolved to
 * floats. It swaps start and end for layouts that are not Ltr, passes each radius and the
 * smoothing through CornerShapeMathKt, and builds the path with roundedCornerPath. equals,
 * hashCode and toString all work on the four corners and the smoothing.
 */
package app.shape;

import K1.v_2;

import V0.m_2;

import W0.n1_2;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedCornerShape extends IterableCornerShape {
    public RoundedCornerShape(
            o0.b_2 topStartCorner,
            o0.b_2 topEndCorner,
            o0.b_2 bottomStartCorner,
            o0.b_2 bottomEndCorner,
            float cornerSmoothing) {
        super(topStartCorner, topEndCorner, bottomStartCorner, bottomEndCorner, cornerSmoothing);
    }

    /**
     * Radii arrive as topStart, topEnd, bottomEnd, bottomStart, which differs from the
     * constructor's order, so callers must pass them in this order.
     */
    @Override
    public n1_2 createOutline(
            long size,
            float topStart,
            float topEnd,
            float bottomEnd,
            float bottomStart,
            float cornerSmoothing,
            v_2 layoutDirection) {
        // Only the sum is tested. When all four are 0.0F, path building is skipped and the method
        // returns an outline built from the size alone.
        if (topStart + topEnd + bottomEnd + bottomStart == 0.0F) {
            return new n1_2.b_2(m_2.c(size));
        }
        // Any direction other than Ltr swaps start and end. For example, topStart 8 and topEnd 0
        // then give a left corner of 0 and a right corner of 8.
        boolean isLtr = layoutDirection == v_2.Ltr;

        return new n1_2.a_2(
                RoundedCornerPathKt.roundedCornerPath(
                        size,
                        CornerShapeMathKt.coerceRadius(isLtr ? topStart : topEnd, size),
                        CornerShapeMathKt.coerceRadius(isLtr ? topEnd : topStart, size),
                        CornerShapeMathKt.coerceRadius(isLtr ? bottomStart : bottomEnd, size),
                        CornerShapeMathKt.coerceRadius(isLtr ? bottomEnd : bottomStart, size),
                        CornerShapeMathKt.coerceSmoothing(cornerSmoothing)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoundedCornerShape)) {
            return false;
        }
        IterableCornerShape other = (RoundedCornerShape) o;
        if (!Intrinsics.areEqual(getTopStart(), other.getTopStart())) {
            return false;
        }
        if (!Intrinsics.areEqual(getTopEnd(), other.getTopEnd())) {
            return false;
        }
        if (!Intrinsics.areEqual(getBottomStart(), other.getBottomStart())) {
            return false;
        }
        if (!Intrinsics.areEqual(getBottomEnd(), other.getBottomEnd())) {
            return false;
        }
        return getCornerSmoothing() == other.getCornerSmoothing();
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, in the same order that equals compares them.
        return (((getTopStart().hashCode() * 31 + getTopEnd().hashCode()) * 31 + getBottomStart().hashCode()) * 31
                + getBottomEnd().hashCode()) * 31
                + Float.floatToIntBits(getCornerSmoothing());
    }

    @Override
    public String toString() {
        o0.b_2 topStart = getTopStart();
        o0.b_2 topEnd = getTopEnd();
        o0.b_2 bottomStart = getBottomStart();
        o0.b_2 bottomEnd = getBottomEnd();
        float cornerSmoothing = getCornerSmoothing();
        return "RoundedCornerShape(topStart = " + topStart + ", topEnd = " + topEnd + ", bottomStart = " + bottomStart
                + ", bottomEnd = " + bottomEnd + ", cornerSmoothing = " + cornerSmoothing + ")";
    }
}
