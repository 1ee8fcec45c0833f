/*
 * Composable that shows one text and, when it is too wide, replaces the middle with a repeated
 * ellipsis character while keeping the start and end. Non-empty text goes through a
 * SubcomposeLayout. Its measure policy first composes the text plus one ellipsis character to
 * record a layout in a shared holder, then composes the shortened version with the real
 * constraints and places it at the origin. Empty text skips all of this and is rendered directly.
 * The rest is Compose bookkeeping: change flags for skipping, defaults for omitted parameters, and
 * a restart lambda that recomposes with the same arguments.
 */
package app.ui.ellipsis;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.layout.SubcomposeLayoutKt;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.TextUnit;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import y0.w0_2;

public abstract class MiddleEllipsisTextKt {
    /**
     * Parameters keep their given names: the char minLines is the ellipsis character, and
     * maxLinesEllipsized is the number of its copies. Each bit of $default marks one parameter, in
     * order, as omitted, so its default is filled in below.
     */
    public static final void MiddleEllipsisText(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight textAlign,
                                                FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign maxLines,
                                                long onTextLayout, boolean style, Function1 overflow, TextStyle softWrap, char minLines, int maxLinesEllipsized,
                                                Composer $composer, int $changed, int $changed1, int $default) {
        // Per-parameter change states: $dirty covers the first ten parameters and $dirty1 the
        // remaining six, three bits each above bit 0. These are checked later to decide whether
        // the call can be skipped.
        int $dirty = $changed;
        int $dirty1 = $changed1;
        Intrinsics.checkNotNullParameter(text, "text");
        Composer $composer2 = $composer.startRestartGroup(-2072955289);
        if (($default & 1) != 0) {
            // An omitted parameter is marked static, since its default cannot differ between
            // calls. Otherwise the composer is asked whether the value changed.
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = ($composer2.changed(text) ? 4 : 2) | $changed;
        }
        int modifierDefault = $default & 2;
        Modifier modifier2 = modifier;
        if (modifierDefault != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= $composer2.changed(modifier) ? 32 : 16;
        }
        int colorDefault = $default & 4;
        if (colorDefault != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= $composer2.changed(color) ? 256 : 128;
        }
        int fontSizeDefault = $default & 8;
        if (fontSizeDefault != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0xc00) == 0) {
            $dirty |= $composer2.changed(fontSize) ? 2048 : 1024;
        }
        int fontStyleDefault = $default & 0x10;
        if (fontStyleDefault != 0) {
            $dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            $dirty |= $composer2.changed(fontStyle) ? 16384 : 8192;
        }
        int textAlignDefault = $default & 0x20;
        if (textAlignDefault != 0) {
            $dirty |= 0x30000;
        } else if (($changed & 0x30000) == 0) {
            $dirty |= $composer2.changed(textAlign) ? 131072 : 65536;
        }
        int fontFamilyDefault = $default & 0x40;
        if (fontFamilyDefault != 0) {
            $dirty |= 0x180000;
        } else if (($changed & 0x180000) == 0) {
            $dirty |= $composer2.changed(fontFamily) ? 1048576 : 524288;
        }
        int letterSpacingDefault = $default & 0x80;
        if (letterSpacingDefault != 0) {
            $dirty |= 0xc00000;
        } else if (($changed & 0xc00000) == 0) {
            $dirty |= $composer2.changed(letterSpacing) ? 8388608 : 4194304;
        }
        int textDecorationDefault = $default & 0x100;
        if (textDecorationDefault != 0) {
            $dirty |= 0x6000000;
        } else if (($changed & 0x6000000) == 0) {
            $dirty |= $composer2.changed(textDecoration) ? 67108864 : 33554432;
        }
        int maxLinesDefault = $default & 0x200;
        if (maxLinesDefault != 0) {
            $dirty |= 0x30000000;
        } else if (($changed & 0x30000000) == 0) {
            $dirty |= $composer2.changed(maxLines) ? 536870912 : 268435456;
        }
        int onTextLayoutDefault = $default & 0x400;
        if (onTextLayoutDefault != 0) {
            $dirty1 = $changed1 | 6;
        } else if (($changed1 & 6) == 0) {
            $dirty1 = $changed1 | ($composer2.changed(onTextLayout) ? 4 : 2);
        }
        int styleDefault = $default & 0x800;
        if (styleDefault != 0) {
            $dirty1 |= 0x30;
        } else if (($changed1 & 0x30) == 0) {
            $dirty1 |= $composer2.changed(style) ? 32 : 16;
        }
        int overflowDefault = $default & 0x1000;
        if (overflowDefault != 0) {
            $dirty1 |= 0x180;
        } else if (($changed1 & 0x180) == 0) {
            $dirty1 |= $composer2.changedInstance(overflow) ? 256 : 128;
        }
        if (($changed1 & 0xc00) == 0) {
            // softWrap is not marked static even when omitted, because its default is read from
            // the composition and can change.
            $dirty1 |= (($default & 0x2000) == 0 && $composer2.changed(softWrap)) ? 2048 : 1024;
        }
        int minLinesDefault = $default & 0x4000;
        if (minLinesDefault != 0) {
            $dirty1 |= 0x6000;
        } else if (($changed1 & 0x6000) == 0) {
            $dirty1 |= $composer2.changed(minLines) ? 16384 : 8192;
        }
        int maxLinesEllipsizedDefault = $default & 0x8000;
        if (maxLinesEllipsizedDefault != 0) {
            $dirty1 |= 0x30000;
        } else if (($changed1 & 0x30000) == 0) {
            $dirty1 |= $composer2.changed(maxLinesEllipsized) ? 131072 : 65536;
        }
        // Skips the whole body only when every parameter reports unchanged and the composer is in
        // a skipping state.
        if (($dirty & 0x12492493) == 306783378 && ($dirty1 & 0x12493) == 74898 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            $composer2.startDefaults();
            // On a restart with defaults still valid, the earlier defaults are kept, and the
            // softWrap flag is cleared because its value came from the composition.
            if (($changed & 1) != 0 && !$composer2.getDefaultsInvalid()) {
                $composer2.skipToGroupEnd();
                if (($default & 0x2000) != 0) {
                    $dirty1 &= ~0x1c00;
                }
            } else {
                if (modifierDefault != 0) {
                    modifier2 = Modifier.Companion;
                }
                if (colorDefault != 0) {
                    color = Color.Companion.h();
                }
                if (fontSizeDefault != 0) {
                    fontSize = TextUnit.Companion.a();
                }
                if (fontStyleDefault != 0) {
                    fontStyle = null;
                }
                if (textAlignDefault != 0) {
                    textAlign = null;
                }
                if (fontFamilyDefault != 0) {
                    fontFamily = null;
                }
                if (letterSpacingDefault != 0) {
                    letterSpacing = TextUnit.Companion.a();
                }
                if (textDecorationDefault != 0) {
                    textDecoration = null;
                }
                if (maxLinesDefault != 0) {
                    maxLines = null;
                }
                if (onTextLayoutDefault != 0) {
                    onTextLayout = TextUnit.Companion.a();
                }
                if (styleDefault != 0) {
                    style = true;
                }
                // The no-op callback is remembered so the default keeps the same instance across
                // recompositions and does not register as a change.
                if (overflowDefault != 0) {
                    $composer2.startReplaceGroup(1328426857);
                    Object remembered = $composer2.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = (Function1) result -> ignoreTextLayout((TextLayoutResult) result);
                        $composer2.updateRememberedValue(remembered);
                    }
                    overflow = (Function1) remembered;
                    $composer2.endReplaceGroup();
                }
                if (($default & 0x2000) != 0) {
                    // The default TextStyle is read from the composition through consume, and its
                    // change flag is cleared for the same reason as above.
                    softWrap = (TextStyle) $composer2.consume(w0_2.d());
                    $dirty1 &= ~0x1c00;
                }
                if (minLinesDefault != 0) {
                    // With these two defaults, the ellipsis string built below is "...".
                    minLines = '.';
                }
                if (maxLinesEllipsizedDefault != 0) {
                    maxLinesEllipsized = 3;
                }
            }
            $composer2.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2072955289, $dirty, $dirty1, "com.example.app.core.ui.core.compose.ellipsis.MiddleEllipsisText (MiddleEllipsisText.kt:42)");
            }
            // Empty text has nothing to shorten, so it goes to the direct render below instead of
            // subcomposition.
            if (text.length() != 0) {
                $composer2.startReplaceGroup(-1767590092);
                // A new segmenter per composition, because it holds iteration state for the text
                // it is given.
                TextSegmenter segmenter = TextSegmenters.create();
                // Fresh holder each composition. The first subcomposed pass writes a layout into
                // it, the measure policy checks it, and the second pass reads it.
                final Ref.ObjectRef holder = new Ref.ObjectRef();
                // For '-' and a count of 2, this is "--".
                final String ellipsisText = StringsKt.repeat(String.valueOf(minLines), maxLinesEllipsized);
                segmenter.setText(text);
                // Offsets at which each grapheme cluster ends
                final List boundaries = new ArrayList<>();
                // Starting at offset 0, each next() moves to the following cluster end until it
                // returns -1. For "abc", this collects [1, 2, 3], ending at text.length().
                while (segmenter.next() != -1) {
                    boundaries.add(Integer.valueOf(segmenter.current()));
                }
                // Effectively final copies captured by the measure-policy lambda.
                final long colorValue = color;
                final long fontSizeValue = fontSize;
                final FontStyle fontStyleValue = fontStyle;
                final FontWeight textAlignValue = textAlign;
                final FontFamily fontFamilyValue = fontFamily;
                final long letterSpacingValue = letterSpacing;
                final TextDecoration textDecorationValue = textDecoration;
                final TextAlign maxLinesValue = maxLines;
                final long onTextLayoutValue = onTextLayout;
                final boolean styleValue = style;
                final Function1 overflowValue = overflow;
                final TextStyle softWrapValue = softWrap;
                final char minLinesValue = minLines;
                final int maxLinesEllipsizedValue = maxLinesEllipsized;
                // Runs on every measure pass with the current constraints, capturing the styling,
                // the ellipsis settings, the shared holder and boundaries.
                Function2 measurePolicy = (measureScope, constraints) -> measureMiddleEllipsis(holder, text, minLinesValue,
                        colorValue, fontSizeValue, fontStyleValue, textAlignValue, fontFamilyValue, letterSpacingValue,
                        textDecorationValue, maxLinesValue, onTextLayoutValue, styleValue, softWrapValue, ellipsisText,
                        overflowValue, maxLinesEllipsizedValue, boundaries, (SubcomposeMeasureScope) measureScope,
                        (Constraints) constraints);
                // Only the modifier's change bits, shifted down into the first parameter slot, are
                // passed on to SubcomposeLayout.
                SubcomposeLayoutKt.SubcomposeLayout(modifier2, measurePolicy, $composer2, $dirty >> 3 & 0xe, 0);
                $composer2.endReplaceGroup();
            } else {
                $composer2.startReplaceGroup(-1768286538);
                // Shifted copies of $dirty1 move the change bits of the later parameters into the
                // slots expected by the call below.
                int shifted = $dirty1 << 9;
                w0_2.b(text, null, color, fontSize, fontStyle, textAlign, fontFamily, letterSpacing, textDecoration, maxLines,
                        onTextLayout, 0, style, 0, 0, overflow, softWrap, $composer2, $dirty & 0x7fffff8e,
                        $dirty1 & 0xe | $dirty1 << 3 & 0x380 | 0x70000 & shifted | shifted & 0x380000, 26626);
                $composer2.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A non-null scope means this call can recompose on its own; the lambda replays it with
        // the same arguments and the original flags.
        ScopeUpdateScope scope = $composer2.endRestartGroup();
        if (scope != null) {
            // Captures the values after defaults were applied, so a restart passes the resolved
            // values back in.
            final Modifier modifierValue = modifier2;
            final long colorValue = color;
            final long fontSizeValue = fontSize;
            final FontStyle fontStyleValue = fontStyle;
            final FontWeight textAlignValue = textAlign;
            final FontFamily fontFamilyValue = fontFamily;
            final long letterSpacingValue = letterSpacing;
            final TextDecoration textDecorationValue = textDecoration;
            final TextAlign maxLinesValue = maxLines;
            final long onTextLayoutValue = onTextLayout;
            final boolean styleValue = style;
            final Function1 overflowValue = overflow;
            final TextStyle softWrapValue = softWrap;
            final char minLinesValue = minLines;
            final int maxLinesEllipsizedValue = maxLinesEllipsized;
            scope.updateScope((composer, changed) -> restartMiddleEllipsisText(text, modifierValue, colorValue,
                    fontSizeValue, fontStyleValue, textAlignValue, fontFamilyValue, letterSpacingValue,
                    textDecorationValue, maxLinesValue, onTextLayoutValue, styleValue, overflowValue, softWrapValue,
                    minLinesValue, maxLinesEllipsizedValue, $changed, $changed1, $default, (Composer) composer,
                    (Integer) changed));
        }
    }

    /**
     * Default for the overflow callback: it accepts a layout result and does nothing with it.
     */
    private static final Unit ignoreTextLayout(TextLayoutResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    // Lays out the text with one ellipsis character first, then the shortened text once that layout is known
    private static final MeasureResult measureMiddleEllipsis(Ref.ObjectRef holder, String text, char minLines, long color,
                                                             long fontSize, FontStyle fontStyle, FontWeight textAlign,
                                                             FontFamily fontFamily, long letterSpacing,
                                                             TextDecoration textDecoration, TextAlign maxLines,
                                                             long onTextLayout, boolean style, TextStyle softWrap,
                                                             String ellipsisText, Function1 overflow,
                                                             int maxLinesEllipsized, List boundaries,
                                                             SubcomposeMeasureScope $this$SubcomposeLayout,
                                                             Constraints constraints) {
        // First pass: subcomposes under key "MiddleEllipsisText_calculate" with minLines as the
        // single ellipsis character. It uses a default Constraints that sets no maximum width, so
        // character boxes keep their natural positions. Only the first measurable is used.
        Intrinsics.checkNotNullParameter($this$SubcomposeLayout, "$this$SubcomposeLayout");
        ((Measurable) $this$SubcomposeLayout.subcompose("MiddleEllipsisText_calculate",
                (Function2) ComposableLambdaKt.composableLambdaInstance(-308564770, true,
                        new EllipsisTextContent(text, minLines, color, fontSize, fontStyle, textAlign, fontFamily,
                                letterSpacing, textDecoration, maxLines, onTextLayout, style, softWrap, holder)))
                .get(0)).e0(ConstraintsKt.Constraints$default(0, 0, 0, 0, 15, null));
        // Without a recorded layout the truncation pass cannot run, so a 0 by 0 layout is returned
        // and nothing is placed.
        if (holder.element == null) {
            return MeasureScope.layout$default($this$SubcomposeLayout, 0, 0, null,
                    placementScope -> placeNothing((Placeable.PlacementScope) placementScope), 4, null);
        }
        // Second pass: subcomposes under a different key with the real constraints. It passes
        // maxLinesEllipsized as the ellipsis count and the overflow function as the render
        // callback.
        Placeable placeable = ((Measurable) $this$SubcomposeLayout.subcompose("MiddleEllipsisText_apply",
                (Function2) ComposableLambdaKt.composableLambdaInstance(-881615880, true,
                        new EllipsisTruncatedContent(text, ellipsisText, holder, color, fontSize, fontStyle, textAlign,
                                fontFamily, letterSpacing, textDecoration, maxLines, onTextLayout, style, overflow,
                                softWrap, constraints, maxLinesEllipsized, boundaries)))
                .get(0)).e0(constraints.r());
        // Sized from the second placeable via H0() and z0(), and placed at offset 0, 0.
        return MeasureScope.layout$default($this$SubcomposeLayout, placeable.H0(), placeable.z0(), null,
                placementScope -> placeMeasured(placeable, (Placeable.PlacementScope) placementScope), 4, null);
    }

    private static final Unit placeNothing(Placeable.PlacementScope $this$layout) {
        Intrinsics.checkNotNullParameter($this$layout, "$this$layout");
        return Unit.INSTANCE;
    }

    private static final Unit placeMeasured(Placeable placeable, Placeable.PlacementScope $this$layout) {
        Intrinsics.checkNotNullParameter($this$layout, "$this$layout");
        Placeable.PlacementScope.h($this$layout, placeable, 0, 0, 0.0F, 4, null);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry: sets bit 0 of $changed so the replayed call is forced to recompose. $changed1
     * and $default pass through, apart from updateChangedFlags.
     */
    private static final Unit restartMiddleEllipsisText(String $text, Modifier $modifier, long $color, long $fontSize, FontStyle $fontStyle, FontWeight $textAlign, FontFamily $fontFamily, long $letterSpacing, TextDecoration $textDecoration, TextAlign $maxLines, long $onTextLayout, boolean $style, Function1 $overflow, TextStyle $softWrap, char $minLines, int $maxLinesEllipsized, int $changed, int $changed1, int $default, Composer $composer, int it) {
        MiddleEllipsisText($text, $modifier, $color, $fontSize, $fontStyle, $textAlign, $fontFamily, $letterSpacing, $textDecoration, $maxLines, $onTextLayout, $style, $overflow, $softWrap, $minLines, $maxLinesEllipsized, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), RecomposeScopeImplKt.updateChangedFlags($changed1), $default);
        return Unit.INSTANCE;
    }
}
