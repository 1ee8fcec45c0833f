/*
 * Shows a text string that animates each time its value changes. The string goes to an
 * animated-content container, and the content built for each target value draws that value with
 * all of the styling arguments passed through. AnimatedText first fills one bit slot per parameter
 * in dirty and dirty1, using the defaults flags and the group's checks. It then either skips, or
 * fills in the omitted arguments and emits the container. With no transition spec it uses a cached
 * slideTransition lambda, and ignoreTextLayout is the default layout callback. A restart callback,
 * registered last, re-enters through restartAnimatedText with the values that were resolved.
 */
package app.lms.ui;

import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;

import C1.B_2;
import C1.k_2;
import C1.w_2;

import J1.u_2;

import K1.x_2;

import kotlin.Unit;

import W0.v0_2;

import Z.b_2;
import Z.j_2;

import androidx.compose.animation.a_2;
import androidx.compose.ui.Modifier;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import y0.w0_2;

import y1.N_2;
import y1.T_2;

public abstract class AnimatedTextKt {
    public static final void AnimatedText(String text, Modifier modifier, long color, long fontSize, w_2 fontStyle,
            B_2 fontWeight, k_2 fontFamily, long letterSpacing, J1.k_2 textDecoration, J1.j_2 textAlign,
            long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout,
            T_2 style, Function1 transitionSpec, m_2 composer, int changed, int changed1, int defaults) {
        // dirty starts as a copy of changed, so any slot the caller already filled is kept and not
        // checked again. For text, a defaulted argument sets the whole 0x6 slot; otherwise, only
        // if the slot is still zero, group.U(text) picks 4 or 2.
        int dirty = changed;
        int dirty1Start = changed1;
        Intrinsics.checkNotNullParameter(text, "text");
        m_2 group = composer.i(968595034);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (group.U(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= group.U(modifier) ? 32 : 16;
        }
        int colorDefault = defaults & 4;
        if (colorDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= group.e(color) ? 256 : 128;
        }
        int fontSizeDefault = defaults & 8;
        // 1024 equals 0x400, the low value of the 0xc00 slot, and is used again for maxLines in
        // dirty1, where that slot also sits at 0xc00.
        int maxLinesUnchanged = 1024;
        if (fontSizeDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= group.e(fontSize) ? 2048 : 1024;
        }
        int fontStyleDefault = defaults & 0x10;
        // 8192 equals 0x2000, the low value of the 0x6000 slot, and is used again for minLines in
        // dirty1.
        int minLinesUnchanged = 8192;
        w_2 currentFontStyle;
        if (fontStyleDefault != 0) {
            dirty |= 0x6000;
            currentFontStyle = fontStyle;
        } else if ((changed & 0x6000) == 0) {
            currentFontStyle = fontStyle;
            dirty |= group.U(fontStyle) ? 16384 : 8192;
        } else {
            currentFontStyle = fontStyle;
        }
        int fontWeightDefault = defaults & 0x20;
        B_2 currentFontWeight;
        if (fontWeightDefault != 0) {
            dirty |= 0x30000;
            currentFontWeight = fontWeight;
        } else {
            currentFontWeight = fontWeight;
            if ((changed & 0x30000) == 0) {
                dirty |= group.U(fontWeight) ? 131072 : 65536;
            }
        }
        int fontFamilyDefault = defaults & 0x40;
        k_2 currentFontFamily;
        if (fontFamilyDefault != 0) {
            dirty |= 0x180000;
            currentFontFamily = fontFamily;
        } else {
            currentFontFamily = fontFamily;
            if ((changed & 0x180000) == 0) {
                dirty |= group.U(fontFamily) ? 1048576 : 524288;
            }
        }
        int letterSpacingDefault = defaults & 0x80;
        if (letterSpacingDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= group.e(letterSpacing) ? 8388608 : 4194304;
        }
        int textDecorationDefault = defaults & 0x100;
        if (textDecorationDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= group.U(textDecoration) ? 67108864 : 33554432;
        }
        int textAlignDefault = defaults & 0x200;
        if (textAlignDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= group.U(textAlign) ? 536870912 : 268435456;
        }
        // The parameters from lineHeight on start over in the second word, dirty1, at the 0x6
        // slot, because the ten slots in dirty already reach 0x30000000.
        int lineHeightDefault = defaults & 0x400;
        if (lineHeightDefault != 0) {
            dirty1Start = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1Start = changed1 | (group.e(lineHeight) ? 4 : 2);
        }
        int overflowDefault = defaults & 0x800;
        if (overflowDefault != 0) {
            dirty1Start |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1Start |= group.d(overflow) ? 32 : 16;
        }
        int softWrapDefault = defaults & 0x1000;
        int dirty1;
        if (softWrapDefault != 0) {
            dirty1 = dirty1Start | 0x180;
        } else {
            dirty1 = (changed1 & 0x180) == 0 ? dirty1Start | (group.a(softWrap) ? 256 : 128) : dirty1Start;
        }
        int maxLinesDefault = defaults & 0x2000;
        if (maxLinesDefault != 0) {
            dirty1 |= 0xc00;
        } else if ((changed1 & 0xc00) == 0) {
            dirty1 |= group.d(maxLines) ? 2048 : maxLinesUnchanged;
        }
        int minLinesDefault = defaults & 0x4000;
        if (minLinesDefault != 0) {
            dirty1 |= 0x6000;
        } else if ((changed1 & 0x6000) == 0) {
            dirty1 |= group.d(minLines) ? 16384 : minLinesUnchanged;
        }
        int onTextLayoutDefault = defaults & 0x8000;
        if (onTextLayoutDefault != 0) {
            dirty1 |= 0x30000;
        } else if ((changed1 & 0x30000) == 0) {
            dirty1 |= group.F(onTextLayout) ? 131072 : 65536;
        }
        // style has no separate defaulted branch. When its slot is empty, a defaulted style (bit
        // 0x10000) always gets 524288 without calling group.U(style). That value is cleared again
        // once the default is read.
        if ((changed1 & 0x180000) == 0) {
            dirty1 |= (defaults & 0x10000) == 0 && group.U(style) ? 1048576 : 524288;
        }
        int transitionSpecDefault = defaults & 0x20000;
        if (transitionSpecDefault != 0) {
            dirty1 |= 0xc00000;
        } else if ((changed1 & 0xc00000) == 0) {
            dirty1 |= group.F(transitionSpec) ? 8388608 : 4194304;
        }
        Modifier currentModifier;
        J1.k_2 currentTextDecoration;
        Function1 currentOnTextLayout;
        T_2 currentStyle;
        Function1 currentTransitionSpec;
        J1.j_2 currentTextAlign;
        // Skip recomposition when no argument changed
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x492493) == 4793490 && group.j()) {
            // Skip path: the passed values are kept as they are, so the restart lambda at the end
            // still captures something for every parameter.
            group.L();
            currentModifier = modifier;
            currentTextDecoration = textDecoration;
            currentOnTextLayout = onTextLayout;
            currentStyle = style;
            currentTransitionSpec = transitionSpec;
            currentTextAlign = textAlign;
        } else {
            group.G();
            // Bit 1 of changed is set by restartAnimatedText. When it is set and group.O() is
            // false, defaults are not worked out again, and the values handed back from the last
            // pass are used.
            if ((changed & 1) != 0 && !group.O()) {
                group.L();
                // This matches the clearing at 233, so a defaulted style never keeps the 524288
                // slot value from 159.
                dirty1 = (defaults & 0x10000) != 0 ? dirty1 & ~0x380000 : dirty1;
                currentModifier = modifier;
                currentTextDecoration = textDecoration;
                currentTextAlign = textAlign;
                currentOnTextLayout = onTextLayout;
                currentStyle = style;
                currentTransitionSpec = transitionSpec;
            } else {
                // Default values for omitted parameters
                currentModifier = modifierDefault != 0 ? Modifier.a_5 : modifier;
                if (colorDefault != 0) {
                    // fontSize, letterSpacing and lineHeight all default to the same x_2.b.a()
                    // value, while color has its own v0_2.b.h().
                    color = v0_2.b.h();
                }
                if (fontSizeDefault != 0) {
                    fontSize = x_2.b.a();
                }
                if (fontStyleDefault != 0) {
                    currentFontStyle = null;
                }
                if (fontWeightDefault != 0) {
                    currentFontWeight = null;
                }
                if (fontFamilyDefault != 0) {
                    currentFontFamily = null;
                }
                letterSpacing = letterSpacingDefault != 0 ? x_2.b.a() : letterSpacing;
                currentTextDecoration = textDecorationDefault != 0 ? null : textDecoration;
                currentTextAlign = textAlignDefault != 0 ? null : textAlign;
                lineHeight = lineHeightDefault != 0 ? x_2.b.a() : lineHeight;
                overflow = overflowDefault != 0 ? u_2.a.a() : overflow;
                softWrap = softWrapDefault != 0 ? true : softWrap;
                // maxLines defaults to Integer.MAX_VALUE, so there is no line cap; minLines
                // defaults to 1 and softWrap to true.
                maxLines = maxLinesDefault != 0 ? Integer.MAX_VALUE : maxLines;
                minLines = minLinesDefault != 0 ? 1 : minLines;
                if (onTextLayoutDefault != 0) {
                    // The no-op callback is built only when group.D() returns the sentinel
                    // m_2.a.a(); it is then passed to group.u, and later passes reuse that same
                    // instance.
                    group.V(-1092072594);
                    Object layoutValue = group.D();
                    if (layoutValue == m_2.a.a()) {
                        layoutValue = (Function1) result -> ignoreTextLayout((N_2) result);
                        group.u(layoutValue);
                    }
                    currentOnTextLayout = (Function1) layoutValue;
                    group.P();
                } else {
                    currentOnTextLayout = onTextLayout;
                }
                if ((defaults & 0x10000) != 0) {
                    currentStyle = (T_2) group.r(w0_2.d());
                    // This clears the three style bits 0x380000, because the slot written at 159
                    // did not look at the style just read from w0_2.d().
                    dirty1 &= ~0x380000;
                } else {
                    currentStyle = style;
                }
                if (transitionSpecDefault != 0) {
                    // A null spec is replaced below by the cached slide transition, not here.
                    currentTransitionSpec = null;
                } else {
                    currentTransitionSpec = transitionSpec;
                }
            }
            group.x();
            if (p_2.H()) {
                p_2.P(968595034, dirty, dirty1, "com.example.app.module.lms.ui.core.AnimatedText (UtilsText.kt:49)");
            }
            group.V(-1092065053);
            Function1 transition;
            // A caller's spec is used directly on every pass. Without one, a slideTransition
            // lambda is built only when the sentinel is returned, and it is cached in the same way
            // as the layout callback.
            if (currentTransitionSpec == null) {
                group.V(-1092064464);
                Object transitionValue = group.D();
                if (transitionValue == m_2.a.a()) {
                    transitionValue = (Function1) scope -> slideTransition((androidx.compose.animation.e_2) scope);
                    group.u(transitionValue);
                }
                transition = (Function1) transitionValue;
                group.P();
            } else {
                transition = currentTransitionSpec;
            }
            group.P();
            P0.e_2 alignment = P0.e_2.a.e();
            // The anonymous class can capture only effectively final locals, and color, fontSize
            // and several other parameters were reassigned above, so each value is copied once
            // here.
            Modifier capturedModifier = currentModifier;
            long capturedColor = color;
            long capturedFontSize = fontSize;
            w_2 capturedFontStyle = currentFontStyle;
            B_2 capturedFontWeight = currentFontWeight;
            k_2 capturedFontFamily = currentFontFamily;
            long capturedLetterSpacing = letterSpacing;
            J1.k_2 capturedTextDecoration = currentTextDecoration;
            J1.j_2 capturedTextAlign = currentTextAlign;
            long capturedLineHeight = lineHeight;
            int capturedOverflow = overflow;
            boolean capturedSoftWrap = softWrap;
            int capturedMaxLines = maxLines;
            int capturedMinLines = minLines;
            Function1 capturedOnTextLayout = currentOnTextLayout;
            T_2 capturedStyle = currentStyle;
            // text is the target state of the container, and dirty & 0xe passes on only text's own
            // slot. The content object below is called once for each target value on display.
            a_2.b(text, null, transition, alignment, null, null, J0.d_2.d(286808964, true, new eg.p_2() {
                public final void content(b_2 animatedScope, String targetText, m_2 contentComposer, int contentChanged) {
                    Intrinsics.checkNotNullParameter(animatedScope, "$this$AnimatedContent");
                    Intrinsics.checkNotNullParameter(targetText, "targetText");
                    if (p_2.H()) {
                        p_2.P(286808964, contentChanged, -1,
                                "com.example.app.module.lms.ui.core.AnimatedText.<anonymous> (UtilsText.kt:65)");
                    }
                    // The call draws targetText, not text, so while the animation runs the
                    // outgoing copy keeps its old string. Shifting contentChanged right by 3 and
                    // masking with 0xe moves bits 4 to 6, the target's slot, into bits 1 to 3, the
                    // first argument's slot.
                    w0_2.b(targetText, capturedModifier, capturedColor, capturedFontSize, capturedFontStyle,
                            capturedFontWeight, capturedFontFamily, capturedLetterSpacing, capturedTextDecoration,
                            capturedTextAlign, capturedLineHeight, capturedOverflow, capturedSoftWrap, capturedMaxLines,
                            capturedMinLines, capturedOnTextLayout, capturedStyle, contentComposer,
                            contentChanged >> 3 & 0xe, 0, 0);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                @Override
                public Object j(Object scope, Object target, Object composerArg, Object changedArg) {
                    content((b_2) scope, (String) target, (m_2) composerArg, ((Number) changedArg).intValue());
                    return Unit.INSTANCE;
                }
            }, group, 54), group, dirty & 0xe | 0x180c00, 50);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // When group.l() returns null, no restart callback is registered.
        b1_2 restartScope = group.l();
        if (restartScope != null) {
            Modifier scopeModifier = currentModifier;
            long scopeColor = color;
            long scopeFontSize = fontSize;
            w_2 scopeFontStyle = currentFontStyle;
            B_2 scopeFontWeight = currentFontWeight;
            k_2 scopeFontFamily = currentFontFamily;
            long scopeLetterSpacing = letterSpacing;
            J1.k_2 scopeTextDecoration = currentTextDecoration;
            J1.j_2 scopeTextAlign = currentTextAlign;
            long scopeLineHeight = lineHeight;
            int scopeOverflow = overflow;
            boolean scopeSoftWrap = softWrap;
            int scopeMaxLines = maxLines;
            int scopeMinLines = minLines;
            Function1 scopeOnTextLayout = currentOnTextLayout;
            T_2 scopeStyle = currentStyle;
            Function1 scopeTransitionSpec = currentTransitionSpec;
            // The callback passes back the original changed, changed1 and defaults together with
            // the resolved values. Because restartAnimatedText marks changed with bit 1, those
            // values are reused instead of being defaulted again.
            restartScope.a((nextComposer, nextChanged) -> restartAnimatedText(text, scopeModifier, scopeColor,
                    scopeFontSize, scopeFontStyle, scopeFontWeight, scopeFontFamily, scopeLetterSpacing,
                    scopeTextDecoration, scopeTextAlign, scopeLineHeight, scopeOverflow, scopeSoftWrap, scopeMaxLines,
                    scopeMinLines, scopeOnTextLayout, scopeStyle, scopeTransitionSpec, changed, changed1, defaults,
                    (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * This is the default onTextLayout: it checks that its argument is non-null and ignores it.
     */
    private static final Unit ignoreTextLayout(N_2 result) {
        Intrinsics.checkNotNullParameter(result, "it");
        return Unit.INSTANCE;
    }

    // Slides the new text in and the old text out toward the start
    private static final j_2 slideTransition(androidx.compose.animation.e_2 scope) {
        Intrinsics.checkNotNullParameter(scope, "<this>");
        androidx.compose.animation.e_2.a_2.a_3 directions = androidx.compose.animation.e_2.a_2.a;
        // Both halves use directions.f() and the same a0.j_2.l(500, ...) spec; the enter part
        // comes from d_2.a and the exit part from d_2.b, and a_2.f combines them.
        return a_2.f(androidx.compose.animation.d_2.a(scope, directions.f(), a0.j_2.l(500, 0, null, 6, null), null, 4, null),
                androidx.compose.animation.d_2.b(scope, directions.f(), a0.j_2.l(500, 0, null, 6, null), null, 4, null));
    }

    private static final Unit restartAnimatedText(String text, Modifier modifier, long color, long fontSize,
            w_2 fontStyle, B_2 fontWeight, k_2 fontFamily, long letterSpacing, J1.k_2 textDecoration,
            J1.j_2 textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines,
            Function1 onTextLayout, T_2 style, Function1 transitionSpec, int changed, int changed1, int defaults,
            m_2 composer, int nextChanged) {
        // changed | 1 turns on the branch at 184, changed1 is passed without that mark, and
        // nextChanged is not used.
        AnimatedText(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration,
                textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, transitionSpec,
                composer, P0_2.a(changed | 1), P0_2.a(changed1), defaults);
        return Unit.INSTANCE;
    }
}
