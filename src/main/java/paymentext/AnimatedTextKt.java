/*
 * Shows a string as styled text that animates whenever the string value changes. AnimatedText
 * records which arguments changed in two flag words and skips its body when none did. Otherwise it
 * fills in defaults for omitted arguments and hands the text to AnimatedContent, whose content
 * lambda draws each target string with TextKt.Text using the same styling. When no transition is
 * given, a remembered enterExitTransition pairs two 500 ms tweens. Afterwards the restart scope
 * gets a lambda that calls animatedTextInternal, which calls AnimatedText again with the captured
 * arguments.
 */
package paymentext;

import B0.Composer;
import B0.ComposerKt;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;

import C1.FontFamily;
import C1.FontStyle;
import C1.FontWeight;

import J0.ComposableLambdaKt;

import J1.TextAlign;
import J1.TextDecoration;
import J1.TextOverflow;

import K1.TextUnit;

import P0.Alignment;

import Pf.Unit;

import W0.Color;

import Z.AnimatedContentScope;
import Z.ContentTransform;

import a0.AnimationSpecKt;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.ui.Modifier;

import eg.Function4;

import fg.Intrinsics;

import kotlin.jvm.functions.Function1;

import y0.TextKt;

import y1.TextLayoutResult;
import y1.TextStyle;

public abstract class AnimatedTextKt {

    /**
     * Restart entry used by the recompose scope. It ORs 1 into the first flag word before passing
     * it through updateChangedFlags. AnimatedText tests that low bit, together with the composer's
     * defaults state, to skip recomputing defaults, so a restart keeps the argument values
     * captured at the last run. The second flag word and the defaults mask pass through unchanged,
     * and the method always returns Unit.INSTANCE.
     */
    private static Unit animatedTextInternal(
            String text,
            Modifier modifier,
            long color,
            long fontSize,
            FontStyle fontStyle,
            FontWeight fontWeight,
            FontFamily fontFamily,
            long letterSpacing,
            TextDecoration textDecoration,
            TextAlign textAlign,
            long lineHeight,
            int overflow,
            boolean softWrap,
            int maxLines,
            int minLines,
            Function1 onTextLayout,
            TextStyle style,
            Function1 transitionSpec,
            int changed,
            int changed1,
            int defaults, Composer composer, int force) {
        AnimatedText(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign,
                lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, transitionSpec, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1),
                RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Default layout callback: it only checks that the result is non-null and then ignores it.
     */
    private static final Unit ignore(TextLayoutResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    /**
     * Default transition for AnimatedContent. It builds two transitions from the scope, each with
     * the same direction from the SlideDirection companion and a 500 ms tween with no delay, and
     * joins them with togetherWith.
     */
    private static final ContentTransform enterExitTransition(AnimatedContentTransitionScope $this$togetherWith) {
        Intrinsics.checkNotNullParameter($this$togetherWith, "<this>");
        AnimatedContentTransitionScope.SlideDirection.Companion companion = AnimatedContentTransitionScope.SlideDirection.Companion;
        return AnimatedContentKt.togetherWith(
                androidx.compose.animation.d_2.a($this$togetherWith, companion.f(), AnimationSpecKt.tween$default(500, 0, null, 6, null), null, 4, null),
                androidx.compose.animation.d_2.b($this$togetherWith, companion.f(), AnimationSpecKt.tween$default(500, 0, null, 6, null), null, 4, null));
    }

    /**
     * Composable that animates between successive values of text; text must not be null. The
     * parameters after text mirror those of TextKt.Text, plus transitionSpec. changed and changed1
     * carry the caller's per-argument flags, and bit i of defaults marks that the i-th argument
     * was omitted and must take its default (bit 0 is text, bit 17 is transitionSpec).
     */
    public static final void AnimatedText(
            String text,
            Modifier modifier,
            long color,
            long fontSize,
            FontStyle fontStyle,
            FontWeight fontWeight,
            FontFamily fontFamily,
            long letterSpacing,
            TextDecoration textDecoration,
            TextAlign textAlign,
            long lineHeight,
            int overflow,
            boolean softWrap,
            int maxLines,
            int minLines,
            Function1 onTextLayout,
            TextStyle style,
            Function1 transitionSpec,
            Composer composer,
            int changed,
            int changed1,
            int defaults) {
        // $dirty holds flags for the first ten arguments (text through textAlign) and $dirty1
        // holds them for the remaining eight. Each argument owns its own group of bits, and the
        // group masks shift left by three per argument (6, 48, 384 and so on).
        int $dirty;
        int $dirty1;
        Intrinsics.checkNotNullParameter(text, "text");
        Composer $composer = composer.startRestartGroup(2035817294);
        // Each argument follows the same pattern. An omitted one gets both bits of its group set.
        // If the caller's flags say nothing, the composer compares the argument to its stored
        // value and records 4 for changed or 2 for unchanged; otherwise the caller's flags are
        // kept. For example, a new text value gives composer.changed(text) true, so $dirty becomes
        // changed | 4.
        if ((defaults & 1) != 0) {
            $dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            $dirty = changed | ($composer.changed(text) ? 4 : 2);
        } else {
            $dirty = changed;
        }
        if ((defaults & 2) != 0) {
            $dirty |= 48;
        } else if ((changed & 48) == 0) {
            $dirty |= ($composer.changed(modifier) ? 32 : 16);
        }
        if ((defaults & 4) != 0) {
            $dirty |= 384;
        } else if ((changed & 384) == 0) {
            $dirty |= ($composer.changed(color) ? 256 : 128);
        }
        if ((defaults & 8) != 0) {
            $dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            $dirty |= ($composer.changed(fontSize) ? 2048 : 1024);
        }
        if ((defaults & 16) != 0) {
            $dirty |= 24576;
        } else if ((changed & 24576) == 0) {
            $dirty |= ($composer.changed(fontStyle) ? 16384 : 8192);
        }
        if ((defaults & 32) != 0) {
            $dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            $dirty |= ($composer.changed(fontWeight) ? 131072 : 65536);
        }
        if ((defaults & 64) != 0) {
            $dirty |= 1572864;
        } else if ((changed & 1572864) == 0) {
            $dirty |= ($composer.changed(fontFamily) ? 1048576 : 524288);
        }
        if ((defaults & 128) != 0) {
            $dirty |= 12582912;
        } else if ((changed & 12582912) == 0) {
            $dirty |= ($composer.changed(letterSpacing) ? 8388608 : 4194304);
        }
        if ((defaults & 256) != 0) {
            $dirty |= 100663296;
        } else if ((changed & 100663296) == 0) {
            $dirty |= ($composer.changed(textDecoration) ? 67108864 : 33554432);
        }
        if ((defaults & 512) != 0) {
            $dirty |= 805306368;
        } else if ((changed & 805306368) == 0) {
            $dirty |= ($composer.changed(textAlign) ? 536870912 : 268435456);
        }
        if ((defaults & 1024) != 0) {
            $dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            $dirty1 = changed1 | ($composer.changed(lineHeight) ? 4 : 2);
        } else {
            $dirty1 = changed1;
        }
        if ((defaults & 2048) != 0) {
            $dirty1 |= 48;
        } else if ((changed1 & 48) == 0) {
            $dirty1 |= ($composer.changed(overflow) ? 32 : 16);
        }
        if ((defaults & 4096) != 0) {
            $dirty1 |= 384;
        } else if ((changed1 & 384) == 0) {
            $dirty1 |= ($composer.changed(softWrap) ? 256 : 128);
        }
        if ((defaults & 8192) != 0) {
            $dirty1 |= 3072;
        } else if ((changed1 & 3072) == 0) {
            $dirty1 |= ($composer.changed(maxLines) ? 2048 : 1024);
        }
        if ((defaults & 16384) != 0) {
            $dirty1 |= 24576;
        } else if ((changed1 & 24576) == 0) {
            $dirty1 |= ($composer.changed(minLines) ? 16384 : 8192);
        }
        if ((defaults & 32768) != 0) {
            $dirty1 |= 196608;
        } else if ((changed1 & 196608) == 0) {
            $dirty1 |= ($composer.changedInstance(onTextLayout) ? 131072 : 65536);
        }
        // style has no forced-default branch. When omitted it is marked unchanged (524288) because
        // its value is read from LocalTextStyle below, and its bits are cleared again once that
        // value is taken.
        if ((changed1 & 1572864) == 0) {
            $dirty1 |= ((defaults & 65536) == 0 && $composer.changed(style)) ? 1048576 : 524288;
        }
        if ((defaults & 131072) != 0) {
            $dirty1 |= 12582912;
        } else if ((changed1 & 12582912) == 0) {
            $dirty1 |= ($composer.changedInstance(transitionSpec) ? 8388608 : 4194304);
        }
        // Skips the whole body when both flag words match the patterns tested here and the
        // composer is skipping. A single argument marked changed (group value 4) fails the test,
        // so the body runs.
        if (($dirty & 306783379) == 306783378 && ($dirty1 & 4793491) == 4793490 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            $composer.startDefaults();
            // Bit 0 of changed, set by animatedTextInternal on a restart, together with valid
            // defaults means the arguments already hold resolved values, so defaults are not
            // applied again. style's bits are still cleared when style was defaulted, as in the
            // other branch.
            if ((changed & 1) != 0 && !$composer.getDefaultsInvalid()) {
                $composer.skipToGroupEnd();
                if ((defaults & 65536) != 0) {
                    $dirty1 &= -3670017;
                }
            } else {
                // Applies defaults for every omitted argument: null for the optional style objects
                // and transitionSpec, unspecified TextUnit for font size, letter spacing and line
                // height, softWrap true, maxLines Integer.MAX_VALUE and minLines 1.
                if ((defaults & 2) != 0) {
                    modifier = Modifier.Companion;
                }
                if ((defaults & 4) != 0) {
                    color = Color.Companion.h();
                }
                if ((defaults & 8) != 0) {
                    fontSize = TextUnit.Companion.getUnspecified();
                }
                if ((defaults & 16) != 0) {
                    fontStyle = null;
                }
                if ((defaults & 32) != 0) {
                    fontWeight = null;
                }
                if ((defaults & 64) != 0) {
                    fontFamily = null;
                }
                if ((defaults & 128) != 0) {
                    letterSpacing = TextUnit.Companion.getUnspecified();
                }
                if ((defaults & 256) != 0) {
                    textDecoration = null;
                }
                if ((defaults & 512) != 0) {
                    textAlign = null;
                }
                if ((defaults & 1024) != 0) {
                    lineHeight = TextUnit.Companion.getUnspecified();
                }
                if ((defaults & 2048) != 0) {
                    overflow = TextOverflow.Companion.a();
                }
                if ((defaults & 4096) != 0) {
                    softWrap = true;
                }
                if ((defaults & 8192) != 0) {
                    maxLines = Integer.MAX_VALUE;
                }
                if ((defaults & 16384) != 0) {
                    minLines = 1;
                }
                if ((defaults & 32768) != 0) {
                    // The no-op callback is remembered so Text receives the same instance on every
                    // recomposition; Composer.Companion.getEmpty() means nothing was stored yet.
                    $composer.V(-769316550);
                    Object rememberedLayoutCallback = $composer.rememberedValue();
                    if (rememberedLayoutCallback == Composer.Companion.getEmpty()) {
                        rememberedLayoutCallback = (Function1) it -> ignore((TextLayoutResult) it);
                        $composer.updateRememberedValue(rememberedLayoutCallback);
                    }
                    onTextLayout = (Function1) rememberedLayoutCallback;
                    $composer.P();
                }
                if ((defaults & 65536) != 0) {
                    // style comes from the LocalTextStyle composition local. Then -3670017 clears
                    // style's bits in $dirty1, which include the 524288 and 1048576 marks.
                    style = (TextStyle) $composer.consume(TextKt.getLocalTextStyle());
                    $dirty1 &= -3670017;
                }
                if ((defaults & 131072) != 0) {
                    transitionSpec = null;
                }
            }
            $composer.endDefaults();
            // Tracing runs only while a trace is in progress, and each start is matched by
            // traceEventEnd after the content call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2035817294, $dirty, $dirty1, "com.norletor.mahak.module.payment.ui.core.AnimatedText (UtilsText.kt:48)");
            }
            $composer.V(-769309009);
            Function1 transitionFun;
            // A null transitionSpec, including the omitted case, selects the default transition.
            // It is remembered, so it is created once for this position and AnimatedContent sees
            // the same function instance on each pass.
            if (transitionSpec == null) {
                $composer.V(-769308420);
                Object rememberedTransition = $composer.rememberedValue();
                if (rememberedTransition == Composer.Companion.getEmpty()) {
                    rememberedTransition = (Function1) it -> enterExitTransition((AnimatedContentTransitionScope) it);
                    $composer.updateRememberedValue(rememberedTransition);
                }
                transitionFun = (Function1) rememberedTransition;
                $composer.P();
            } else {
                transitionFun = transitionSpec;
            }
            $composer.P();
            Alignment contentAlignment = Alignment.Companion.e();
            // The parameters are reassigned above, so Java will not let the anonymous content
            // class capture them; these copies are effectively final.
            Modifier currentModifier = modifier;
            long currentColor = color;
            long currentFontSize = fontSize;
            FontStyle currentFontStyle = fontStyle;
            FontWeight currentFontWeight = fontWeight;
            FontFamily currentFontFamily = fontFamily;
            long currentLetterSpacing = letterSpacing;
            TextDecoration currentTextDecoration = textDecoration;
            TextAlign currentTextAlign = textAlign;
            long currentLineHeight = lineHeight;
            int currentOverflow = overflow;
            boolean currentSoftWrap = softWrap;
            int currentMaxLines = maxLines;
            int currentMinLines = minLines;
            Function1 currentOnTextLayout = onTextLayout;
            TextStyle currentStyle = style;
            // AnimatedContent uses text as its target state, so each new string starts a
            // transition from the old one. Only text's bits from $dirty (mask 14) are forwarded,
            // and the content lambda is wrapped with rememberComposableLambda under a fixed key.
            AnimatedContentKt.AnimatedContent(text, null, transitionFun, contentAlignment, null, null, ComposableLambdaKt.rememberComposableLambda(488258424, true, new Function4() {
                // Called by AnimatedContent for each displayed target string, and each one is
                // drawn with the same captured styling.
                public final void content(AnimatedContentScope $this$AnimatedContent, String targetText, Composer contentComposer, int contentChanged) {
                    Intrinsics.checkNotNullParameter($this$AnimatedContent, "$this$AnimatedContent");
                    Intrinsics.checkNotNullParameter(targetText, "targetText");
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(488258424, contentChanged, -1,
                                "com.norletor.mahak.module.payment.ui.core.AnimatedText.<anonymous> (UtilsText.kt:64)");
                    }
                    // contentChanged >> 3 & 14 moves targetText's flag group, the second in the
                    // lambda's flags, into Text's first group. For example, a value of 32 becomes
                    // 4.
                    TextKt.Text(targetText, currentModifier, currentColor, currentFontSize, currentFontStyle, currentFontWeight,
                            currentFontFamily, currentLetterSpacing, currentTextDecoration, currentTextAlign, currentLineHeight,
                            currentOverflow, currentSoftWrap, currentMaxLines, currentMinLines, currentOnTextLayout, currentStyle,
                            contentComposer, contentChanged >> 3 & 14, 0, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object scope, Object targetState, Object contentComposer, Object contentChanged) {
                    content((AnimatedContentScope) scope, (String) targetState, (Composer) contentComposer, ((Number) contentChanged).intValue());
                    return Unit.INSTANCE;
                }
            }, $composer, 54), $composer, ($dirty & 14) | 1575936, 50);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when this call cannot be restarted. Otherwise the scope
        // keeps a lambda that replays the call with the values copied below, which already include
        // resolved defaults; the copies are needed for the same capture rule as the content
        // lambda.
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier scopeModifier = modifier;
            long scopeColor = color;
            long scopeFontSize = fontSize;
            FontStyle scopeFontStyle = fontStyle;
            FontWeight scopeFontWeight = fontWeight;
            FontFamily scopeFontFamily = fontFamily;
            long scopeLetterSpacing = letterSpacing;
            TextDecoration scopeTextDecoration = textDecoration;
            TextAlign scopeTextAlign = textAlign;
            long scopeLineHeight = lineHeight;
            int scopeOverflow = overflow;
            boolean scopeSoftWrap = softWrap;
            int scopeMaxLines = maxLines;
            int scopeMinLines = minLines;
            Function1 scopeOnTextLayout = onTextLayout;
            TextStyle scopeStyle = style;
            Function1 scopeTransitionSpec = transitionSpec;
            // Re-runs this composable with the same arguments on recomposition
            endRestartGroup.updateScope((nextComposer, force) -> animatedTextInternal(text, scopeModifier, scopeColor, scopeFontSize,
                    scopeFontStyle, scopeFontWeight, scopeFontFamily, scopeLetterSpacing, scopeTextDecoration, scopeTextAlign,
                    scopeLineHeight, scopeOverflow, scopeSoftWrap, scopeMaxLines, scopeMinLines, scopeOnTextLayout, scopeStyle,
                    scopeTransitionSpec, changed, changed1, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

}
