/*
 * Builds a modifier chain starting from the empty Modifier.a_5. A draw lambda handed to b_2.b
 * passes the given color, the scope's size value and a corner radius of Dp.q(20) to DrawScope.o.
 * The padding is then added through o_2.h, and the whole chain goes to modifier.e on the receiver.
 * drawBorder$default supplies the padding when the caller omits it.
 */
package app.dialog;

import K1.Dp;

import kotlin.Unit;

import V0.PackedSize;

import Y0.ContentDrawScope;
import Y0.DrawScope;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.b_2;

import kotlin.jvm.internal.Intrinsics;

import h0.PaddingValues;

public abstract class BorderKt {
    public static final Modifier drawBorder(Modifier modifier, final long color, PaddingValues padding) {
        Intrinsics.checkNotNullParameter(modifier, "$this$drawBorder");
        Intrinsics.checkNotNullParameter(padding, "padding");
        return modifier.e(androidx.compose.foundation.layout.o_2.h(b_2.b(Modifier.a_5,
                drawScope -> drawRoundedRectBehind(color, (ContentDrawScope) drawScope)), padding));
    }

    /**
     * Only bit 2 of mask is read: when it is set, padding becomes o_2.d of Dp.q(2), Dp.q(2),
     * Dp.q(2) and Dp.q(6). Color is always used as passed, and marker is ignored.
     */
    public static Modifier drawBorder$default(Modifier modifier, long color, PaddingValues padding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            padding = androidx.compose.foundation.layout.o_2.d(Dp.q(2), Dp.q(2), Dp.q(2), Dp.q(6));
        }
        return drawBorder(modifier, color, padding);
    }

    private static final Unit drawRoundedRectBehind(long color, ContentDrawScope contentDrawScope) {
        Intrinsics.checkNotNullParameter(contentDrawScope, "$this$drawBehind");
        long size = contentDrawScope.a();
        float radius = contentDrawScope.b1(Dp.q(20));
        // Same radius packed into both halves (x and y)
        long cornerRadius = PackedSize.of((long) Float.floatToRawIntBits(radius) << 32 | 0xffffffffL & Float.floatToRawIntBits(radius));
        // Only color, the size from contentDrawScope.a() and the packed radius come from this
        // method; the remaining arguments, ending in 242 and null, are fixed constants.
        DrawScope.o(contentDrawScope, color, 0L, size, cornerRadius, null, 0.0f, null, 0, 242, null);
        return Unit.INSTANCE;
    }
}
