/*
 * Darkens a color by subtracting amount/255 from red, green and blue, each floored at zero; for
 * example, amount 51 takes 0.5 to 0.3.
 */
package app.swipe;

import W0.v0_2;
import W0.x0_2;

public abstract class ColorFadeKt {
	public static final long fadeColor(long color, int amount) {
		float alpha = amount / 255f;
		float red = Math.max(v0_2.u(color) - alpha, 0f);
		float green = Math.max(v0_2.t(color) - alpha, 0f);
		float blue = Math.max(v0_2.r(color) - alpha, 0f);
		return x0_2.e(red, green, blue, 0f, v0_2.s(color), 8, null);
	}
}
