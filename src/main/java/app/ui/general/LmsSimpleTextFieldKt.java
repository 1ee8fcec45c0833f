/*
 * Builds a text field from a value string, a change callback and many optional arguments,
 * resolving each omitted argument from defaultMask before drawing. For every argument it first
 * records a change marker in dirty, dirty1 or dirty2, and skips the body when all markers show no
 * change and startedComposer.j() allows it. Otherwise it resolves defaults, derives the merged
 * text style, cursor color and selection colors from colors, and calls TextFieldImplKt.a, with a
 * DecorationContent supplying the decoration. Finally it registers a restart lambda with the
 * current scope that re-enters with the resolved arguments and bit 0 of changed set.
 */
package app.ui.general;

import B0.ChangedFlags;
import B0.Composer;
import B0.ComposerKt;
import B0.Decoration;
import B0.ScopeUpdateScope;
import B0.SnapshotStateFactory;
import B0.State;
import B0.ThemeScope;

import D1.TextFieldDefaults;

import J0.ComposableLambdaKt;

import Pf.Unit;

import W0.Color2;
import W0.TextFieldStyle;
import W0.TextStyleSpan;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import eg.Function2;

import f0.InteractionSourceFactory;

import fg.Intrinsics;

import kotlin.jvm.functions.Function1;

import p0.TextFieldImplKt;
import p0.TextFieldInsets;
import p0.TextFieldPaddings;

import u0.MaterialTheme;

import y0.TextFieldColors;
import y0.TextFieldDefaultsImpl;
import y0.TextKt;

import y1.TextStyle;

/**
 * Holds only static members and, being abstract, is not instantiated directly.
 */
public abstract class LmsSimpleTextFieldKt {

    /**
     * defaultMask has one bit per argument in declaration order, from 1 for value to 0x400000 for
     * colors, and a set bit means the caller omitted that argument. changed, changed1 and changed2
     * carry three-bit slots for ten, ten and three arguments, starting at bit 1, with bit 0 of
     * changed read separately at the defaults step.
     */
    public static final void LmsSimpleTextField(String value, Function1 onValueChange, Modifier modifier,
            boolean enabled, boolean readOnly, TextStyle textStyle, Function2 label, String placeholder,
            Function2 leadingIcon, Function2 trailingIcon, Function2 prefix, Function2 suffix,
            Function2 supportingText, boolean singleLine, TextFieldDefaults defaults,
            TextFieldPaddings contentPadding, TextFieldInsets insets, boolean isError, int maxLines, int minLines,
            MutableInteractionSource interactionSource, TextFieldStyle textFieldStyle, TextFieldColors colors,
            Composer composer, int changed, int changed1, int changed2, int defaultMask) {
        int dirty = changed;
        int dirty1 = changed1;
        int dirty2 = changed2;
        Intrinsics.i(value, "value");
        Intrinsics.i(onValueChange, "onValueChange");
        Composer startedComposer = composer.i(-67068013);
        // An omitted argument gets 6, both marker bits, so it passes the skip test; otherwise, if
        // the caller left the slot at zero, 4 or 2 is filled in from startedComposer.U(value).
        if ((defaultMask & 1) != 0) {
            dirty |= 6;
        } else if ((changed & 6) == 0) {
            dirty |= startedComposer.U(value) ? 4 : 2;
        }
        if ((defaultMask & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= startedComposer.F(onValueChange) ? 32 : 16;
        }
        if ((defaultMask & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= startedComposer.U(modifier) ? 256 : 128;
        }
        if ((defaultMask & 8) != 0) {
            dirty |= 0xC00;
        } else if ((changed & 0xC00) == 0) {
            dirty |= startedComposer.a(enabled) ? 2048 : 1024;
        }
        if ((defaultMask & 0x10) != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= startedComposer.a(readOnly) ? 0x4000 : 8192;
        }
        // textStyle differs: when omitted it gets 65536, the no-change marker, rather than a
        // forced 0x30000, and the same shape is used for maxLines, textFieldStyle and colors; the
        // textStyle and maxLines slots are later cleared when their defaults are read.
        if ((changed & 0x30000) == 0) {
            dirty |= (defaultMask & 0x20) == 0 && startedComposer.U(textStyle) ? 131072 : 65536;
        }
        if ((defaultMask & 0x40) != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= startedComposer.F(label) ? 0x100000 : 0x80000;
        }
        if ((defaultMask & 0x80) != 0) {
            dirty |= 0xC00000;
        } else if ((changed & 0xC00000) == 0) {
            dirty |= startedComposer.U(placeholder) ? 0x800000 : 0x400000;
        }
        if ((defaultMask & 0x100) != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= startedComposer.F(leadingIcon) ? 0x4000000 : 0x2000000;
        }
        if ((defaultMask & 0x200) != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= startedComposer.F(trailingIcon) ? 0x20000000 : 0x10000000;
        }
        // Markers move to dirty1 from prefix on, restarting at bit 1, because dirty's ten
        // three-bit slots already fill bits 1 to 30 and another would pass bit 31.
        if ((defaultMask & 0x400) != 0) {
            dirty1 |= 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 |= startedComposer.F(prefix) ? 4 : 2;
        }
        if ((defaultMask & 0x800) != 0) {
            dirty1 |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1 |= startedComposer.F(suffix) ? 0x20 : 0x10;
        }
        if ((defaultMask & 0x1000) != 0) {
            dirty1 |= 0x180;
        } else if ((changed1 & 0x180) == 0) {
            dirty1 |= startedComposer.F(supportingText) ? 0x100 : 0x80;
        }
        if ((defaultMask & 0x2000) != 0) {
            dirty1 |= 0xC00;
        } else if ((changed1 & 0xC00) == 0) {
            dirty1 |= startedComposer.a(singleLine) ? 0x800 : 0x400;
        }
        if ((defaultMask & 0x4000) != 0) {
            dirty1 |= 0x6000;
        } else if ((changed1 & 0x6000) == 0) {
            dirty1 |= startedComposer.U(defaults) ? 0x4000 : 0x2000;
        }
        if ((defaultMask & 0x8000) != 0) {
            dirty1 |= 0x30000;
        } else if ((changed1 & 0x30000) == 0) {
            dirty1 |= startedComposer.U(contentPadding) ? 131072 : 65536;
        }
        if ((defaultMask & 0x10000) != 0) {
            dirty1 |= 0x180000;
        } else if ((changed1 & 0x180000) == 0) {
            dirty1 |= startedComposer.U(insets) ? 0x100000 : 0x80000;
        }
        if ((defaultMask & 0x20000) != 0) {
            dirty1 |= 0xC00000;
        } else if ((changed1 & 0xC00000) == 0) {
            dirty1 |= startedComposer.a(isError) ? 0x800000 : 0x400000;
        }
        // The maxLines slot is bits 25-27 of dirty1; the mask 0xF1FFFFFF used below clears exactly
        // those three bits.
        if ((changed1 & 0x6000000) == 0) {
            dirty1 |= (defaultMask & 0x40000) == 0 && startedComposer.d(maxLines) ? 0x4000000 : 0x2000000;
        }
        if ((defaultMask & 0x80000) != 0) {
            dirty1 |= 0x30000000;
        } else if ((changed1 & 0x30000000) == 0) {
            dirty1 |= startedComposer.d(minLines) ? 0x20000000 : 0x10000000;
        }
        // dirty2 holds only the last three arguments, so its skip test uses the shorter mask 0x93
        // with expected value 146 (0x92).
        if ((defaultMask & 0x100000) != 0) {
            dirty2 |= 6;
        } else if ((changed2 & 6) == 0) {
            dirty2 |= startedComposer.U(interactionSource) ? 4 : 2;
        }
        if ((changed2 & 0x30) == 0) {
            dirty2 |= (defaultMask & 0x200000) == 0 && startedComposer.U(textFieldStyle) ? 32 : 16;
        }
        if ((changed2 & 0x180) == 0) {
            dirty2 |= (defaultMask & 0x400000) == 0 && startedComposer.U(colors) ? 256 : 128;
        }
        // Skip when no argument changed and the composer allows skipping
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x12492493) == 306783378 && (dirty2 & 0x93) == 146
                && startedComposer.j()) {
            // Worked: 0x12492493 keeps bit 0 and the low bit of each slot (bits 1, 4, 7 up to 28),
            // and 306783378 is 0x12492492, so bit 0 must be clear and every slot must hold 2 or 6;
            // one slot holding 4 drops its low bit and forces the full body.
            startedComposer.L();
        } else {
            startedComposer.G();
            // Bit 0 of changed is set by the restart lambda, which passes already-resolved values;
            // then, unless startedComposer.O() returns true, defaults are not recomputed and only
            // the textStyle and maxLines slot bits are cleared, as the other branch would.
            if ((changed & 1) != 0 && !startedComposer.O()) {
                startedComposer.L();
                if ((defaultMask & 0x40000) != 0) {
                    dirty1 &= 0xF1FFFFFF;
                }
                if ((defaultMask & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
            } else {
                modifier = (defaultMask & 4) != 0 ? Modifier.a_5 : modifier;
                enabled = (defaultMask & 8) != 0 ? true : enabled;
                readOnly = (defaultMask & 0x10) != 0 ? false : readOnly;
                if ((defaultMask & 0x20) != 0) {
                    // The default textStyle is read through startedComposer.r(TextKt.d()), and its
                    // slot is cleared because the marker set earlier described the null argument,
                    // not this value.
                    textStyle = (TextStyle) startedComposer.r(TextKt.d());
                    dirty &= ~0x70000;
                }
                label = (defaultMask & 0x40) != 0 ? null : label;
                placeholder = (defaultMask & 0x80) != 0 ? null : placeholder;
                leadingIcon = (defaultMask & 0x100) != 0 ? null : leadingIcon;
                trailingIcon = (defaultMask & 0x200) != 0 ? null : trailingIcon;
                prefix = (defaultMask & 0x400) != 0 ? null : prefix;
                suffix = (defaultMask & 0x800) != 0 ? null : suffix;
                supportingText = (defaultMask & 0x1000) != 0 ? null : supportingText;
                singleLine = (defaultMask & 0x2000) != 0 ? false : singleLine;
                defaults = (defaultMask & 0x4000) != 0 ? TextFieldDefaults.a.c() : defaults;
                contentPadding = (defaultMask & 0x8000) != 0 ? TextFieldPaddings.g.a() : contentPadding;
                insets = (defaultMask & 0x10000) != 0 ? TextFieldInsets.g.a() : insets;
                if ((defaultMask & 0x20000) != 0) {
                    isError = false;
                }
                // Order matters here: singleLine is settled on the line above before this reads
                // it, so an omitted maxLines becomes 1 for a single-line field and
                // Integer.MAX_VALUE otherwise.
                if ((defaultMask & 0x40000) != 0) {
                    dirty1 &= 0xF1FFFFFF;
                    maxLines = singleLine ? 1 : Integer.MAX_VALUE;
                }
                minLines = (defaultMask & 0x80000) != 0 ? 1 : minLines;
                // The default interaction source survives across compositions: the stored slot
                // from D() is reused, and only when it equals Composer.a.a() is a new one made by
                // InteractionSourceFactory.a() and stored with u, inside the V(1245872152) and P()
                // bracket.
                if ((defaultMask & 0x100000) != 0) {
                    startedComposer.V(1245872152);
                    Object remembered = startedComposer.D();
                    if (remembered == Composer.a.a()) {
                        remembered = InteractionSourceFactory.a();
                        startedComposer.u(remembered);
                    }
                    interactionSource = (MutableInteractionSource) remembered;
                    startedComposer.P();
                }
                // m(startedComposer, 6) runs only when the style is omitted, so a caller-supplied
                // style never triggers that read.
                textFieldStyle = (defaultMask & 0x200000) != 0 ? TextFieldDefaultsImpl.a.m(startedComposer, 6)
                        : textFieldStyle;
                // The default colors pass Color2.b.g() in eight color positions, 0L in the other
                // long positions and null in one, with the trailing ints passed as given.
                if ((defaultMask & 0x400000) != 0) {
                    TextFieldDefaultsImpl defaultsImpl = TextFieldDefaultsImpl.a;
                    colors = defaultsImpl.d(0L, 0L, 0L, 0L, Color2.b.g(), Color2.b.g(), Color2.b.g(), Color2.b.g(),
                            0L, 0L, null, Color2.b.g(), Color2.b.g(), Color2.b.g(), Color2.b.g(), 0L, 0L, 0L, 0L, 0L,
                            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                            0L, startedComposer, 14376960, 28080, 0, 0, 3072, 2147452687, 4095);
                }
            }
            // From here every argument holds its resolved value, whichever branch ran above.
            startedComposer.x();
            if (ComposerKt.H()) {
                ComposerKt.P(-67068013, dirty, dirty1,
                        "com.example.app.module.payment.ui.view.general.LmsSimpleTextField (LmsTextField.kt:186)");
            }
            long styleColor = textStyle.h();
            // 16L marks an unspecified color, so the field's own text color is used instead
            long textColor = styleColor == 16L ? colors.f() : styleColor;
            // textStyle.I is applied to a TextStyle carrying textColor, and the result,
            // mergedTextStyle, is the style TextFieldImplKt.a receives.
            TextStyle mergedTextStyle = textStyle.I(new TextStyle(textColor, 0L, null, null, null, null, null, 0L,
                    null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null));
            // The cursor color is colors.e() when isError is true and colors.d() otherwise, kept
            // in a State from SnapshotStateFactory.p that the content lambda reads when it builds
            // cursorBrush.
            State cursorColor = SnapshotStateFactory.p(Color2.j(isError ? colors.e() : colors.d()),
                    startedComposer, 0);
            // Derived from colors.g() and passed to Decoration.a together with the content lambda.
            ThemeScope selectionColors = MaterialTheme.b().d(colors.g());
            // These final copies are needed because the parameters were reassigned above and Java
            // anonymous classes capture only effectively final locals; they freeze the resolved
            // values for the content lambda.
            final Modifier currentModifier = modifier;
            final boolean currentEnabled = enabled;
            final boolean currentReadOnly = readOnly;
            final TextFieldPaddings currentContentPadding = contentPadding;
            final TextFieldInsets currentInsets = insets;
            final boolean currentIsError = isError;
            final int currentMaxLines = maxLines;
            final int currentMinLines = minLines;
            final TextFieldDefaults currentDefaults = defaults;
            final MutableInteractionSource currentInteractionSource = interactionSource;
            final String currentPlaceholder = placeholder;
            final boolean currentSingleLine = singleLine;
            final Function2 currentLabel = label;
            final Function2 currentLeadingIcon = leadingIcon;
            final Function2 currentTrailingIcon = trailingIcon;
            final Function2 currentPrefix = prefix;
            final Function2 currentSuffix = suffix;
            final Function2 currentSupportingText = supportingText;
            final TextFieldStyle currentTextFieldStyle = textFieldStyle;
            final TextFieldColors currentColors = colors;
            // Key 83432147 matches the key in the content lambda's own trace call.
            Decoration.a(selectionColors, ComposableLambdaKt.d(83432147, true, new Function2() {
                public final void content(Composer fieldComposer, int fieldChanged) {
                    // (fieldChanged & 3) == 2 means bit 0 clear and bit 1 set; the lambda returns
                    // early only when fieldComposer.j() is also true.
                    if ((fieldChanged & 3) == 2 && fieldComposer.j()) {
                        fieldComposer.L();
                        return;
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.P(83432147, fieldChanged, -1,
                                "com.example.app.module.payment.ui.view.general.LmsSimpleTextField.<anonymous> (LmsTextField.kt:194)");
                    }
                    Modifier sizedModifier = SizeKt.b(currentModifier, TextFieldDefaultsImpl.a.l(), 0.0F, 2, null);
                    // Rebuilt on each run from the State's current value, so a change of isError
                    // reaches the cursor without recreating the lambda.
                    TextStyleSpan cursorBrush = new TextStyleSpan(((Color2) cursorColor.getValue_2()).x(), null);
                    // value and onValueChange come straight from the parameters, which are never
                    // reassigned; the decoration is a fresh DecorationContent wrapped with key
                    // 17437686, the key DecorationContent uses in its trace call.
                    TextFieldImplKt.a(value, onValueChange, sizedModifier, currentEnabled, currentReadOnly,
                            mergedTextStyle, currentContentPadding, currentInsets, currentIsError, currentMaxLines,
                            currentMinLines, currentDefaults, null, currentInteractionSource, cursorBrush,
                            ComposableLambdaKt.d(17437686, true,
                                    new DecorationContent(currentPlaceholder, value, currentEnabled, currentIsError,
                                            currentDefaults, currentInteractionSource, currentSingleLine,
                                            currentLabel, currentLeadingIcon, currentTrailingIcon, currentPrefix,
                                            currentSuffix, currentSupportingText, currentTextFieldStyle,
                                            currentColors),
                                    fieldComposer, 54),
                            fieldComposer, 0, 196608, 4096);
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }

                // Casts the composer, unboxes fieldChanged through Number and returns Unit.a.
                @Override
                public Object invoke(Object o, Object o1) {
                    content((Composer) o, ((Number) o1).intValue());
                    return Unit.a;
                }
            }, startedComposer, 54), startedComposer, ThemeScope.i | 0x30);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // The scope is requested whether or not the body was skipped, so a restart lambda is
        // registered in both cases whenever l() returns non-null.
        ScopeUpdateScope scope = startedComposer.l();
        if (scope != null) {
            // A second set of copies for the restart lambda, for the same capture reason; they
            // hold the resolved values, not the caller's originals.
            Modifier scopeModifier = modifier;
            boolean scopeEnabled = enabled;
            boolean scopeReadOnly = readOnly;
            TextStyle scopeTextStyle = textStyle;
            Function2 scopeLabel = label;
            String scopePlaceholder = placeholder;
            Function2 scopeLeadingIcon = leadingIcon;
            Function2 scopeTrailingIcon = trailingIcon;
            Function2 scopePrefix = prefix;
            Function2 scopeSuffix = suffix;
            Function2 scopeSupportingText = supportingText;
            boolean scopeSingleLine = singleLine;
            TextFieldDefaults scopeDefaults = defaults;
            TextFieldPaddings scopeContentPadding = contentPadding;
            TextFieldInsets scopeInsets = insets;
            boolean scopeIsError = isError;
            int scopeMaxLines = maxLines;
            int scopeMinLines = minLines;
            MutableInteractionSource scopeInteractionSource = interactionSource;
            TextFieldStyle scopeTextFieldStyle = textFieldStyle;
            TextFieldColors scopeColors = colors;
            // The restart passes the original changed, changed1, changed2 and defaultMask rather
            // than the dirty values, so defaultMask still marks omitted arguments while bit 0
            // sends the call through the no-recompute branch.
            scope.a((scopeComposer, scopeChanged) -> LmsSimpleTextField$lambda$6(value, onValueChange,
                    scopeModifier, scopeEnabled, scopeReadOnly, scopeTextStyle, scopeLabel, scopePlaceholder,
                    scopeLeadingIcon, scopeTrailingIcon, scopePrefix, scopeSuffix, scopeSupportingText,
                    scopeSingleLine, scopeDefaults, scopeContentPadding, scopeInsets, scopeIsError, scopeMaxLines,
                    scopeMinLines, scopeInteractionSource, scopeTextFieldStyle, scopeColors, changed, changed1,
                    changed2, defaultMask, (Composer) scopeComposer, (Integer) scopeChanged));
        }
    }

    /**
     * Re-enters LmsSimpleTextField with the captured values, setting bit 0 of changed before
     * ChangedFlags.a and passing changed1 and changed2 through ChangedFlags.a without it.
     */
    private static final Unit LmsSimpleTextField$lambda$6(String value, Function1 onValueChange, Modifier modifier,
            boolean enabled, boolean readOnly, TextStyle textStyle, Function2 label, String placeholder,
            Function2 leadingIcon, Function2 trailingIcon, Function2 prefix, Function2 suffix,
            Function2 supportingText, boolean singleLine, TextFieldDefaults defaults,
            TextFieldPaddings contentPadding, TextFieldInsets insets, boolean isError, int maxLines, int minLines,
            MutableInteractionSource interactionSource, TextFieldStyle textFieldStyle, TextFieldColors colors,
            int changed, int changed1, int changed2, int defaultMask, Composer composer, int force) {
        LmsSimpleTextField(value, onValueChange, modifier, enabled, readOnly, textStyle, label, placeholder,
                leadingIcon, trailingIcon, prefix, suffix, supportingText, singleLine, defaults, contentPadding,
                insets, isError, maxLines, minLines, interactionSource, textFieldStyle, colors, composer,
                ChangedFlags.a(changed | 1), ChangedFlags.a(changed1), ChangedFlags.a(changed2), defaultMask);
        return Unit.a;
    }
}
