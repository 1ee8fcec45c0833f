package app.shape;

import V0.l_2;

import lg.m_2;

public abstract class CornerShapeMathKt {
    // Limits a corner radius to half of the shape's smaller side.
    public static final float coerceRadius(float radius, long size) {
        return m_2.l(radius, 0.0F, l_2.h(size) / 2);
    }

    /**
     * These bounds give a control offset from 0.45 times the radius down to zero.
     */
    public static final float coerceSmoothing(float smoothing) {
        return m_2.l(smoothing, 0.55F, 1.0F);
    }
}
