/*
 * Composable body that renders the text with one ellipsis character appended and records the
 * resulting text layout into a shared holder. measureMiddleEllipsis builds it for the first
 * subcomposition pass. The stored layout supplies per-character boxes to EllipsisTruncatedContent,
 * including the box of the appended character at index text.length(). It has to run before that
 * truncation pass, which requires holder.element to be non-null.
 */
package app.ui.ellipsis;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import y0.w0_2;

final class EllipsisTextContent implements Function2 {
    final String text;
    final char ellipsis;
    final long color;
    final long secondaryColor;
    final FontStyle fontFamily;
    final FontWeight style;
    final FontFamily fontFamilySpec;
    final long letterSpacing;
    final TextDecoration fontWeight;
    final TextAlign fontStyle;
    final long lineHeight;
    final boolean softWrap;
    final TextStyle textStyle;
    /**
     * Shared with measureMiddleEllipsis and EllipsisTruncatedContent. This class only writes to
     * it, and each write replaces the previous layout.
     */
    final Ref.ObjectRef holder;

    EllipsisTextContent(String text, char ellipsis, long color, long secondaryColor, FontStyle fontFamily,
                        FontWeight style, FontFamily fontFamilySpec, long letterSpacing,
                        TextDecoration fontWeight, TextAlign fontStyle, long lineHeight, boolean softWrap,
                        TextStyle textStyle, Ref.ObjectRef holder) {
        this.text = text;
        this.ellipsis = ellipsis;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.fontFamily = fontFamily;
        this.style = style;
        this.fontFamilySpec = fontFamilySpec;
        this.letterSpacing = letterSpacing;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.lineHeight = lineHeight;
        this.softWrap = softWrap;
        this.textStyle = textStyle;
        this.holder = holder;
    }

    /**
     * Callback body: it overwrites holder.element with the layout it is handed, so readers see the
     * most recent result passed in.
     */
    private static final Unit storeLayoutResult(Ref.ObjectRef holder, TextLayoutResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        holder.element = it;
        return Unit.INSTANCE;
    }

    public final void drawText(Composer $composer, int $changed) {
        // Skips only when the changed flags report no difference and the composer is in a skipping
        // state; otherwise it composes.
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-308564770, $changed, -1, "com.example.app.core.ui.core.compose.ellipsis.MiddleEllipsisText.<anonymous>.<anonymous> (MiddleEllipsisText.kt:72)");
        }
        // Appending exactly one ellipsis character makes its width measurable at index
        // text.length(), and the truncation pass multiplies that single width by the ellipsis
        // count. For text "abc" and '.', the laid-out string is "abc." and the dot's box is at
        // index 3.
        String fullText = text + ellipsis;
        w0_2.b(
                fullText,
                null,
                color,
                secondaryColor,
                fontFamily,
                style,
                fontFamilySpec,
                letterSpacing,
                fontWeight,
                fontStyle,
                lineHeight,
                0,
                softWrap,
                0,
                0,
                (Function1) result -> storeLayoutResult(holder, (TextLayoutResult) result),
                textStyle,
                $composer,
                0,
                0,
                26626
        );
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object $composer, Object $changed) {
        // Function2 entry point used by the composable lambda wrapper; it unboxes the changed
        // flags and delegates to drawText.
        drawText((Composer) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }
}
