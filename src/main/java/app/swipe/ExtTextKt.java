/*
 * containsRtl scans characters and stops at the first one with right-to-left directionality,
 * returning false for an empty string. fontResource passes a font resource id through C1.q_2.b and
 * C1.m_2.a inside a composer group opened by V and closed by P.
 */
package app.swipe;

import B0.m_2;
import B0.p_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * RTL language text
 */
public abstract class ExtTextKt {
	public static final boolean containsRtl(String text) {
		Intrinsics.checkNotNullParameter(text, "<this>");
		for (int i = 0; i < text.length(); i++) {
			if (isRtlChar(text.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static final boolean isRtlChar(char ch) {
		byte direction = (byte) Character.getDirectionality(ch);
		// The values 1, 2, 16 and 17 are Character.DIRECTIONALITY_RIGHT_TO_LEFT, _ARABIC,
		// _RIGHT_TO_LEFT_EMBEDDING and _RIGHT_TO_LEFT_OVERRIDE; the byte cast keeps them
		// unchanged.
		return direction == 1 || direction == 2 || direction == 16 || direction == 17;
	}

	public static final C1.k_2 fontResource(int fontResId, m_2 composer, int changed) {
		// The group opened here must be closed by composer.P() on every path before returning.
		composer.V(775033902);
		if (p_2.H()) {
			p_2.P(775033902, changed, -1, "com.example.app.core.ui.core.compose.fontRes (ExtText.kt:15)");
		}
		C1.k_2 familyFactory = C1.m_2.a(C1.q_2.b(fontResId, null, 0, 0, 14, null));

		if (p_2.H()) {
			p_2.O();
		}
		composer.P();
		return familyFactory;
	}
}
