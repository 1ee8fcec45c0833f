/*
 * Modifier helpers that draw a shadow of a shape outside or inside the content, plus one that
 * resizes a layout using the content's first baseline. drawShadow installs a cached draw step, and
 * on each draw that step calls drawBlurShadow. drawBlurShadow builds a paint with an optional
 * BlurMaskFilter, sizes the shape outline by the spread, and draws it translated on the native
 * canvas. Content is drawn after the shadow for outer shadows and before it for inner ones. For
 * inner shadows the canvas is first clipped with clipToOutline and drawn into a layer whose color
 * filter inverts alpha.
 */
package app.swipe;

import K1.b_2;
import K1.g_2;
import K1.i_2;
import K1.v_2;

import kotlin.Unit;

import T0.h_2;

import V0.m_2;

import W0.F1_2;
import W0.F_2;
import W0.S_2;
import W0.Y_2;
import W0.n0_2;
import W0.n1_2;
import W0.o1_2;
import W0.p1_2;
import W0.r1_2;
import W0.s1_2;
import W0.u0_2;
import W0.v0_2;
import W0.x0_2;
import W0.z1_2;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Intrinsics;

import m1.G_2;
import m1.K_2;
import m1.L_2;
import m1.M_2;
import m1.b0_2;

/**
 * Soft blur shadow
 */
public abstract class BlurShadowKt {

	/**
	 * Mask bit 2 replaces clipOp with u0_2.a.b(); drawBlurShadow passes mask 2, so its clipOp of 0
	 * is always replaced.
	 */
	public static void clipToOutlineDefault(n0_2 drawScope, n1_2 outline, int clipOp, int mask, Object marker) {
		if ((mask & 2) != 0) {
			clipOp = u0_2.a.b();
		}
		clipToOutline(drawScope, outline, clipOp);
	}

	public static final void clipToOutline(n0_2 drawScope, n1_2 outline, int clipOp) {
		Intrinsics.checkNotNullParameter(drawScope, "$this$clipToOutline");
		Intrinsics.checkNotNullParameter(outline, "outline");
		// Three outline kinds are handled: a_2 is clipped through e, b_2 through j, and c_2 is
		// first added to a new path; any other kind throws Pf.t_2.
		if (outline instanceof n1_2.a_2) {
			drawScope.e(((n1_2.a_2) outline).b(), clipOp);
			return;
		}
		if (outline instanceof n1_2.b_2) {
			drawScope.j(((n1_2.b_2) outline).b(), clipOp);
			return;
		}
		if (!(outline instanceof n1_2.c_2)) {
			throw new Pf.t_2();
		}
		s1_2 path = Y_2.a();
		r1_2.d(path, ((n1_2.c_2) outline).b(), null, 2, null);
		drawScope.e(path, clipOp);
	}

	/**
	 * Resizes the layout by the difference between the given distance and the content's first baseline
	 */

	public static final Modifier removeBaselinePadding(Modifier modifier, float baEdgeInset) {
		Intrinsics.checkNotNullParameter(modifier, "$this$removeBaselinePadding");
		return androidx.compose.ui.layout.b_2.a(modifier, (scope, measurable, constraints) ->
				applyBaselinePadding(baEdgeInset, (M_2) scope, (G_2) measurable, (b_2) constraints));
	}

	/**
	 * Measures with constraints.r() and requires a first baseline, where Integer.MIN_VALUE means
	 * there is none. Width is kept and height grows by (inset from p0 minus baseline). If p0 gives
	 * 48 and the baseline is 30, a 40px-tall child yields a 58px layout; a baseline above the
	 * inset shrinks the layout instead.
	 */
	private static final K_2 applyBaselinePadding(float baEdgeInset, M_2 measureScope, G_2 measurable, b_2 constraints) {
		Intrinsics.checkNotNullParameter(measureScope, "$this$layout");
		Intrinsics.checkNotNullParameter(measurable, "measurable");
		final b0_2 placeable = measurable.e0(constraints.r());
		if (placeable.F(m1.b_2.a()) == Integer.MIN_VALUE) {
			throw new IllegalStateException("Check failed.");
		}
		int baseline = placeable.F(m1.b_2.a());
		int baselineDelta = measureScope.p0(baEdgeInset) - baseline;
		int width = placeable.H0();
		int height = placeable.z0() + baselineDelta;
		return L_2.b(measureScope, width, height, null, scope -> placeBaselineContent(placeable, baselineDelta, (b0_2.a_2) scope), 4, null);
	}

	private static final Unit placeBaselineContent(final b0_2 placeable, int baselineDelta, b0_2.a_2 placementScope) {
		// shift the content down by half the baseline delta
		b0_2.a_2.l(placementScope, placeable, 0, baselineDelta / 2, 0.0f, 4, null);
		return Unit.INSTANCE;
	}

	/**
	 * Mask bits 1, 2, 4, 8, 16, 32 and 64 substitute defaults for color, shadowRadius (5),
	 * spreadRadius (0), offset, shape, clip (true) and isInnerShadow (false), in that order.
	 */
	public static Modifier drawShadowDefault(Modifier modifier, long color, float shadowRadius, float spreadRadius, long offset, F1_2 shape, boolean clip, boolean isInnerShadow, int mask, Object marker) {
		if ((mask & 1) != 0) {
			color = x0_2.b(1073741824);
		}

		if ((mask & 2) != 0) {
			shadowRadius = i_2.q(5.0f);
		}

		if ((mask & 4) != 0) {
			spreadRadius = i_2.q(0.0f);
		}

		if ((mask & 8) != 0) {
			offset = K1.k_2.b.a();
		}

		if ((mask & 16) != 0) {
			shape = z1_2.a();
		}

		if ((mask & 32) != 0) {
			clip = true;
		}

		if ((mask & 64) != 0) {
			isInnerShadow = false;
		}

		return drawShadow(modifier, color, shadowRadius, spreadRadius, offset, shape, clip, isInnerShadow);
	}

	/**
	 * Soft shadows
	 */
	public static final Modifier drawShadow(Modifier modifier, long color, float shadowRadius, float spreadRadius, long offset, F1_2 shape, boolean clip, boolean isInnerShadow) {
		Intrinsics.checkNotNullParameter(modifier, "$this$shadow");
		Intrinsics.checkNotNullParameter(shape, "shape");
		Modifier shadowModifier = androidx.compose.ui.draw.b_2.c(modifier, cacheDrawScope ->
				 drawShadowWithCache(isInnerShadow, color, shadowRadius, spreadRadius, shape, offset, (T0.d_2) cacheDrawScope));
		// When clip is true, the shape is also passed to T0.e_2.a on top of the drawing modifier.
		return clip ? T0.e_2.a(shadowModifier, shape) : shadowModifier;
	}

	private static final h_2 drawShadowWithCache(boolean isInnerShadow, long color, float shadowRadius, float spreadRadius, F1_2 shape, long offset, T0.d_2 cacheDrawScope) {
		Intrinsics.checkNotNullParameter(cacheDrawScope, "$this$drawWithCache");
		// The draw step runs on every draw with the captured parameters; the paint and outline are
		// rebuilt on each call.
		return cacheDrawScope.o(drawScope ->
				drawBlurShadow(isInnerShadow, color, shadowRadius, spreadRadius, shape, offset, (Y0.c_2) drawScope));
	}

    private static final Unit drawBlurShadow(boolean isInnerShadow, long color, float shadowRadius, float spreadRadius, F1_2 shape, long offset, Y0.c_2 onDrawWithContent) {
		Intrinsics.checkNotNullParameter(onDrawWithContent, "$this$onDrawWithContent");
		// Inner shadows draw the content first so the shadow lands on top of it; outer shadows
		// draw the content at the end.
		if (isInnerShadow) {
			onDrawWithContent.r1();
		}
		n0_2 drawContext = onDrawWithContent.c1().e();
		int shadowColor = x0_2.k(color);
		// Blur is added only for a finite, nonzero radius; otherwise the outline is filled without
		// a mask filter.
		boolean hasBlur = !Float.isInfinite(shadowRadius) && !Float.isNaN(shadowRadius) && shadowRadius != 0.0f;
		p1_2 paint = S_2.a();
		Paint nativePaint = paint.z();
		if (hasBlur) {
			float radiusPx = onDrawWithContent.b1(shadowRadius);
			nativePaint.setMaskFilter(new BlurMaskFilter(radiusPx, BlurMaskFilter.Blur.NORMAL));
		}
		nativePaint.setColor(shadowColor);
		float spreadPx = onDrawWithContent.b1(spreadRadius);
		// A negative spread shrinks the outline for inner shadows instead of growing it.
		if (isInnerShadow) {
			spreadPx = -spreadPx;
		}

		boolean noSpread = spreadPx == 0.0f;
		long rectSize = onDrawWithContent.a();
		v_2 layoutDirection = onDrawWithContent.getLayoutDirection();
		K1.e_2 density = g_2.a(onDrawWithContent.getDensity(), onDrawWithContent.Y0());

		long outlineSize;
		if (!noSpread) {
			float absSpreadPx = 2 * spreadPx;
			// The outline grows by twice the signed spread on each axis: a 100x50 area with a 4px
			// spread gives 108x58, and the same spread on an inner shadow gives 92x42.
			float width = V0.l_2.i(rectSize) + absSpreadPx;
			float height = V0.l_2.g(rectSize) + absSpreadPx;
			outlineSize = V0.l_2.c(m_2.a(width, height)).n();
		} else {
			outlineSize = rectSize;
		}

		n1_2 shapeOutline = shape.a(outlineSize, layoutDirection, density);
		Canvas nativeCanvas = F_2.d(drawContext);
		// restoreToCount on this count undoes the translation and, for inner shadows, the clip and
		// the layer.
		int saveCount = nativeCanvas.save();
		if (isInnerShadow) {
			n1_2 clipOutline;
			if (noSpread) {
				clipOutline = shapeOutline;
			} else {
				// With a nonzero spread, the clip uses the outline at the original size, so the
				// shrunken shadow shape is drawn inside it.
				clipOutline = shape.a(rectSize, layoutDirection, density);
			}

			clipToOutlineDefault(drawContext, clipOutline, 0, 2, null);

			V0.h_2 rect = clipOutline.a();
			float left = rect.h();
			float top = rect.k();
			float right = rect.i();
			float bottom = rect.e();

			// layer that inverts the shadow's alpha so it shows inside the shape
			Paint clearPaint = new Paint();
			// The matrix keeps RGB and maps alpha A to alphaFactor minus A. If v0_2.q(color) gives
			// 0.5, alphaFactor is 127.5, so fully drawn shadow pixels of alpha 127.5 become
			// transparent and untouched pixels get alpha 127.5.
			float alphaFactor = v0_2.q(color) * 255f;
			float[] matrix = new float[]{
					1f, 0f, 0f, 0f, 0f,
					0f, 1f, 0f, 0f, 0f,
					0f, 0f, 1f, 0f, 0f,
					0f, 0f, 0f, -1f, alphaFactor
			};
			ColorMatrix colorMatrix = new ColorMatrix(matrix);
			clearPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

			nativeCanvas.saveLayer(left, top, right, bottom, clearPaint);
		}


		// Subtracting the spread centres the resized outline on the content; a 4px spread shifts
		// it by -4 on both axes, and an inner 4px spread shifts it by +4.
		float offsetX = onDrawWithContent.b1(K1.k_2.e(offset)) - spreadPx;
		float offsetY = onDrawWithContent.b1(K1.k_2.f(offset)) - spreadPx;
		drawContext.d(offsetX, offsetY);
		o1_2.a(drawContext, shapeOutline, paint);
		nativeCanvas.restoreToCount(saveCount);

		if (!isInnerShadow) {
			onDrawWithContent.r1();
		}

		return Unit.INSTANCE;
	}
}
