/*
 * Offers two composable text fields that share one plan and differ in their decoration.
 * SimpleTextField takes the placeholder as a String and decorates with DecoratedFieldContent;
 * LmsTextField takes a placeholder slot plus an innerModifier and decorates with
 * BorderedFieldContent, whose inner area is a BorderedInnerField. Each call folds per-argument
 * state into the dirty, dirty1 and dirty2 words. It then either skips the body, or resolves absent
 * arguments from defaultFlags, derives the text, cursor and selection colours and runs p0.e_2.a
 * inside B0.y_2.a. Last, when composerI.l() returns a scope, it registers a lambda that reruns the
 * function through its private restart helper with the resolved values.
 */
package app.dialog;

import B0.M0_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.y1_2;

import D1.f0_2;

import J0.d_2;

import kotlin.Unit;

import W0.F1_2;
import W0.G1_2;
import W0.v0_2;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;

import eg.n_2;

import f0.k_2;

import kotlin.jvm.functions.Function1;

import p0.y_2;

import u0.K_2;

import y0.s0_2;
import y0.t0_2;
import y0.w0_2;

import y1.T_2;

public abstract class LmsTextFieldKt {

    /**
     * Argument k, counting value as 0, owns bit k of defaultFlags and a three-bit slot at bits
     * 3k+1 to 3k+3 of changed, changed1 or changed2, with ten slots to a word. value,
     * onValueChange and modifier use 0x6, 0x30 and 0x180; prefix (argument 10) opens changed1 at
     * 0x6, and interactionSource (argument 20) opens changed2. With all 21 optional arguments
     * absent, defaultFlags is 0x7FFFFC, bits 2 to 22.
     */
    public static final void SimpleTextField(String value, Function1 onValueChange, Modifier modifier, boolean enabled,
            boolean readOnly, T_2 textStyle, n_2 label, String placeholder, n_2 leadingIcon, n_2 trailingIcon,
            n_2 prefix, n_2 suffix, n_2 supportingText, boolean isError, f0_2 defaults, y_2 paddings, p0.x_2 insets,
            boolean singleLine, int maxLines, int minLines, MutableInteractionSource interactionSource,
            F1_2 textFieldStyle, s0_2 textFieldColors, m_2 composer, int changed, int changed1, int changed2,
            int defaultFlags) {
        // dirty, dirty1Start and dirty2Start begin as the caller's words. The blocks below only
        // add bits, and only to slots the caller left at zero or to arguments marked absent.
        int dirty = changed;
        int dirty1Start = changed1;
        int dirty2Start = changed2;
        // Both arguments are rejected when null before composerI is obtained, so a null value
        // fails even on a pass that would otherwise be skipped.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onValueChange, "onValueChange");
        // composerI, returned by composer.i(233392903), is used for every later call; 233392903 is
        // also the key given to p_2.P below.
        m_2 composerI = composer.i(233392903);
        // Slot filling for value: an absent argument gets both bits (6), and bits already set by
        // the caller are kept. Otherwise composerI.U(value) picks 4 when true and 2 when false.
        // With changed 0 and defaultFlags 0, dirty is 2 or 4; with bit 0 of defaultFlags set, both
        // low bits of the slot are on.
        if ((defaultFlags & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composerI.U(value) ? 4 : 2) | changed;
        }
        if ((defaultFlags & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composerI.F(onValueChange) ? 32 : 16;
        }
        // The three branches differ only in slot bits. currentModifier stays the argument here and
        // is replaced by Modifier.a_5 in the resolution step when bit 2 of defaultFlags is set.
        int modifierAbsent = defaultFlags & 4;
        Modifier currentModifier;
        if (modifierAbsent != 0) {
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= composerI.U(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        int enabledAbsent = defaultFlags & 8;
        // 1024 is slot 3's low bit, the value enabled gets when composerI.a(enabled) is false. The
        // variable itself is read only for isError, which sits in slot 3 of dirty1.
        int unchangedBoolean = 1024;
        if (enabledAbsent != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composerI.a(enabled) ? 2048 : 1024;
        }
        int readOnlyAbsent = defaultFlags & 0x10;
        // 8192 is slot 4's low bit (bits 13-15), used as the false result for readOnly. The
        // variable itself is read for defaults, which sits in slot 4 of dirty1.
        int unchangedObject = 8192;
        if (readOnlyAbsent != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= composerI.a(readOnly) ? 16384 : 8192;
        }
        T_2 currentTextStyle;
        // textStyle has no absent shortcut. Its slot (0x30000) gets 131072 only when the argument
        // is present and composerI.U(textStyle) is true, and 65536 in every other case, absence
        // included. maxLines, textFieldStyle and textFieldColors follow the same rule; their
        // fallbacks are computed in the resolution step from composerI or singleLine rather than
        // being fixed values.
        if ((changed & 0x30000) == 0) {
            currentTextStyle = textStyle;
            dirty |= (defaultFlags & 0x20) == 0 && composerI.U(textStyle) ? 131072 : 65536;
        } else {
            currentTextStyle = textStyle;
        }
        // label seeds currentLabel, and placeholder below seeds currentPlaceholder; the resolution
        // step replaces them with null when bit 6 or bit 7 of defaultFlags is set.
        int labelAbsent = defaultFlags & 0x40;
        n_2 currentLabel;
        if (labelAbsent != 0) {
            dirty |= 0x180000;
            currentLabel = label;
        } else {
            currentLabel = label;
            if ((changed & 0x180000) == 0) {
                dirty |= composerI.F(label) ? 1048576 : 524288;
            }
        }
        int placeholderAbsent = defaultFlags & 0x80;
        String currentPlaceholder;
        if (placeholderAbsent != 0) {
            dirty |= 0xc00000;
            currentPlaceholder = placeholder;
        } else {
            currentPlaceholder = placeholder;
            if ((changed & 0xc00000) == 0) {
                dirty |= composerI.U(placeholder) ? 8388608 : 4194304;
            }
        }
        int leadingIconAbsent = defaultFlags & 0x100;
        if (leadingIconAbsent != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composerI.F(leadingIcon) ? 67108864 : 33554432;
        }
        int trailingIconAbsent = defaultFlags & 0x200;
        if (trailingIconAbsent != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= composerI.F(trailingIcon) ? 536870912 : 268435456;
        }
        // prefix is argument 10 and so opens changed1 at mask 0x6; dirty1Start collects prefix and
        // suffix before supportingText produces dirty1.
        int prefixAbsent = defaultFlags & 0x400;
        if (prefixAbsent != 0) {
            dirty1Start = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1Start = changed1 | (composerI.F(prefix) ? 4 : 2);
        }
        int suffixAbsent = defaultFlags & 0x800;
        if (suffixAbsent != 0) {
            dirty1Start |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1Start |= composerI.F(suffix) ? 32 : 16;
        }
        int supportingTextAbsent = defaultFlags & 0x1000;
        int dirty1;
        if (supportingTextAbsent != 0) {
            dirty1 = dirty1Start | 0x180;
        } else {
            dirty1 = (changed1 & 0x180) == 0 ? dirty1Start | (composerI.F(supportingText) ? 256 : 128) : dirty1Start;
        }
        int isErrorAbsent = defaultFlags & 0x2000;
        if (isErrorAbsent != 0) {
            dirty1 |= 0xc00;
        } else if ((changed1 & 0xc00) == 0) {
            dirty1 |= composerI.a(isError) ? 2048 : unchangedBoolean;
        }
        int defaultsAbsent = defaultFlags & 0x4000;
        if (defaultsAbsent != 0) {
            dirty1 |= 0x6000;
        } else if ((changed1 & 0x6000) == 0) {
            dirty1 |= composerI.U(defaults) ? 16384 : unchangedObject;
        }
        int paddingsAbsent = defaultFlags & 0x8000;
        if (paddingsAbsent != 0) {
            dirty1 |= 0x30000;
        } else if ((changed1 & 0x30000) == 0) {
            dirty1 |= composerI.U(paddings) ? 131072 : 65536;
        }
        int insetsAbsent = defaultFlags & 0x10000;
        if (insetsAbsent != 0) {
            dirty1 |= 0x180000;
        } else if ((changed1 & 0x180000) == 0) {
            dirty1 |= composerI.U(insets) ? 1048576 : 524288;
        }
        int singleLineAbsent = defaultFlags & 0x20000;
        if (singleLineAbsent != 0) {
            dirty1 |= 0xc00000;
        } else if ((changed1 & 0xc00000) == 0) {
            dirty1 |= composerI.a(singleLine) ? 8388608 : 4194304;
        }
        // maxLines, in slot 8 of dirty1 (0x6000000), gets 67108864 only when it is present and
        // composerI.d(maxLines) is true; otherwise it gets 33554432.
        if ((changed1 & 0x6000000) == 0) {
            dirty1 |= (defaultFlags & 0x40000) == 0 && composerI.d(maxLines) ? 67108864 : 33554432;
        }
        int minLinesAbsent = defaultFlags & 0x80000;
        if (minLinesAbsent != 0) {
            dirty1 |= 0x30000000;
        } else if ((changed1 & 0x30000000) == 0) {
            dirty1 |= composerI.d(minLines) ? 536870912 : 268435456;
        }
        // interactionSource opens dirty2 at slot 0, followed by textFieldStyle (0x30) and
        // textFieldColors (0x180), so only three slots of that word are used.
        int interactionSourceAbsent = defaultFlags & 0x100000;
        if (interactionSourceAbsent != 0) {
            dirty2Start = changed2 | 6;
        } else if ((changed2 & 6) == 0) {
            dirty2Start = changed2 | (composerI.U(interactionSource) ? 4 : 2);
        }
        if ((changed2 & 0x30) == 0) {
            dirty2Start |= (defaultFlags & 0x200000) == 0 && composerI.U(textFieldStyle) ? 32 : 16;
        }
        int dirty2 = (changed2 & 0x180) == 0
                ? dirty2Start | ((defaultFlags & 0x400000) == 0 && composerI.U(textFieldColors) ? 256 : 128)
                : dirty2Start;
        n_2 currentTrailingIcon;
        n_2 currentSupportingText;
        y_2 currentPaddings;
        p0.x_2 currentInsets;
        MutableInteractionSource currentInteractionSource;
        F1_2 currentTextFieldStyle;
        s0_2 currentTextFieldColors;
        n_2 currentLeadingIcon;
        n_2 currentPrefix;
        n_2 currentSuffix;
        f0_2 currentDefaults;
        // Skipping needs the low bit of every slot set and bit 0 clear. 0x12492493 selects bit 0
        // and bits 1, 4, 7 up to 28, and 306783378 is 0x12492492, the same bits without bit 0;
        // dirty2 checks its three slots with 0x93 against 146. A slot holding only 4, such as
        // onValueChange at 32, lacks the low bit, so one argument reported that way forces the
        // full body. composerI.j() must also return true.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x12492493) == 306783378 && (dirty2 & 0x93) == 146
                && composerI.j()) {
            // No UI work happens on this path. The current* locals keep the arguments exactly as
            // passed, absent ones included, so the restart lambda captures the same values for the
            // next run.
            composerI.L();
            currentTrailingIcon = trailingIcon;
            currentSupportingText = supportingText;
            currentPaddings = paddings;
            currentInsets = insets;
            currentInteractionSource = interactionSource;
            currentTextFieldStyle = textFieldStyle;
            currentTextFieldColors = textFieldColors;
            currentLeadingIcon = leadingIcon;
            currentPrefix = prefix;
            currentSuffix = suffix;
            currentDefaults = defaults;
        } else {
            // composerI.G() here and composerI.x() after the if enclose the resolution step. Both
            // branches inside must assign every current* local read later, as Java's
            // definite-assignment rule requires.
            composerI.G();
            y_2 resolvedPaddings;
            // Bit 0 of changed is what the restart helper adds with changed | 1 before P0_2.a.
            // When it is set and composerI.O() returns false, the passed values are used as they
            // are instead of being resolved again. Only the maxLines and textStyle slots are
            // cleared when those arguments were absent, as in the other branch.
            if ((changed & 1) != 0 && !composerI.O()) {
                composerI.L();
                // 0xf1ffffff clears bits 25-27, the maxLines slot.
                dirty1 = (0x40000 & defaultFlags) != 0 ? dirty1 & 0xf1ffffff : dirty1;
                currentTrailingIcon = trailingIcon;
                currentPrefix = prefix;
                currentSuffix = suffix;
                currentSupportingText = supportingText;
                currentDefaults = defaults;
                resolvedPaddings = paddings;
                currentTextFieldStyle = textFieldStyle;
                currentTextFieldColors = textFieldColors;
                // ~0x70000 clears bits 16-18, the textStyle slot.
                dirty = (defaultFlags & 0x20) != 0 ? dirty & ~0x70000 : dirty;
                currentLeadingIcon = leadingIcon;
                currentInsets = insets;
                currentInteractionSource = interactionSource;
            } else {
                // Fallbacks for absent arguments: Modifier.a_5; enabled true; readOnly false; null
                // for the label, placeholder, icons, prefix, suffix and supporting text; isError
                // false; and f0_2.a.c(), y_2.g.a() and p0.x_2.g.a() for defaults, paddings and
                // insets. A null slot is passed on to the decoration as null.
                currentModifier = modifierAbsent != 0 ? Modifier.a_5 : currentModifier;
                enabled = enabledAbsent != 0 ? true : enabled;
                readOnly = readOnlyAbsent != 0 ? false : readOnly;
                if ((defaultFlags & 0x20) != 0) {
                    // The style fallback is read with composerI.r(w0_2.d()). The textStyle slot
                    // bits 16-18 are then cleared, and after this dirty is read only by the p_2.P
                    // call.
                    currentTextStyle = (T_2) composerI.r(w0_2.d());
                    dirty &= ~0x70000;
                }
                currentLabel = labelAbsent != 0 ? null : currentLabel;
                currentPlaceholder = placeholderAbsent != 0 ? null : currentPlaceholder;
                currentLeadingIcon = leadingIconAbsent != 0 ? null : leadingIcon;
                currentTrailingIcon = trailingIconAbsent != 0 ? null : trailingIcon;
                currentPrefix = prefixAbsent != 0 ? null : prefix;
                currentSuffix = suffixAbsent != 0 ? null : suffix;
                currentSupportingText = supportingTextAbsent != 0 ? null : supportingText;
                isError = isErrorAbsent != 0 ? false : isError;
                currentDefaults = defaultsAbsent != 0 ? f0_2.a.c() : defaults;
                resolvedPaddings = paddingsAbsent != 0 ? y_2.g.a() : paddings;
                currentInsets = insetsAbsent != 0 ? p0.x_2.g.a() : insets;
                // singleLine is settled before maxLines is derived from it. With both absent,
                // singleLine is false and maxLines is Integer.MAX_VALUE; with singleLine true and
                // maxLines absent, maxLines is 1. An explicit maxLines is kept whatever singleLine
                // is, and its slot bits 25-27 are cleared only when it is derived.
                if (singleLineAbsent != 0) {
                    singleLine = false;
                }
                if ((0x40000 & defaultFlags) != 0) {
                    dirty1 &= 0xf1ffffff;
                    maxLines = singleLine ? 1 : Integer.MAX_VALUE;
                }
                // An absent minLines becomes 1; an explicit value is passed on as given.
                minLines = minLinesAbsent != 0 ? 1 : minLines;
                // An absent source is created once and kept. composerI.D() yields what was stored
                // earlier, and only when that equals the m_2.a.a() marker is a new one built by
                // k_2.a() and handed to composerI.u. The V/P pair with key -2124788884 surrounds
                // this step only on the absent path.
                if (interactionSourceAbsent != 0) {
                    composerI.V(-2124788884);
                    Object remembered = composerI.D();
                    if (remembered == m_2.a.a()) {
                        remembered = k_2.a();
                        composerI.u(remembered);
                    }
                    currentInteractionSource = (MutableInteractionSource) remembered;
                    composerI.P();
                } else {
                    currentInteractionSource = interactionSource;
                }
                // textFieldStyle falls back to t0_2.a.m(composerI, 6).
                currentTextFieldStyle = (0x200000 & defaultFlags) != 0 ? t0_2.a.m(composerI, 6) : textFieldStyle;
                // The colour fallback sets eight arguments of textFieldDefaults.d to
                // colorCompanion.g(): the six named locals and two inline calls. It passes 0L for
                // every other colour argument.
                if ((defaultFlags & 0x400000) != 0) {
                    t0_2 textFieldDefaults = t0_2.a;
                    v0_2.a_2 colorCompanion = v0_2.b;
                    long focusedContainer = colorCompanion.g();
                    long unfocusedContainer = colorCompanion.g();
                    long focusedIndicator = colorCompanion.g();
                    long unfocusedIndicator = colorCompanion.g();
                    long errorIndicator = colorCompanion.g();
                    long errorContainer = colorCompanion.g();
                    currentTextFieldColors = textFieldDefaults.d(0L, 0L, 0L, 0L, focusedContainer, unfocusedContainer,
                            colorCompanion.g(), errorContainer, 0L, 0L, null, focusedIndicator, unfocusedIndicator,
                            colorCompanion.g(), errorIndicator, 0L, 0L, 0L, 0L,
                            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                            0L, composerI, 14376960, 28080, 0, 0, 3072, 2147452687, 4095);
                } else {
                    currentTextFieldColors = textFieldColors;
                }
            }
            composerI.x();
            // p_2.P runs only when p_2.H() is true, and p_2.O() closes it under the same test
            // after B0.y_2.a, using the key 233392903 that was given to composer.i.
            boolean tracing = p_2.H();
            // Java lets the anonymous class below read only effectively final locals. The
            // parameters and current* variables are reassigned above, so these field* copies carry
            // the resolved values into it. value and onValueChange are read directly because they
            // are never reassigned.
            Modifier fieldModifier = currentModifier;
            if (tracing) {
                p_2.P(233392903, dirty, dirty1,
                        "com.example.school.module.lms.ui.view.general.LmsSimpleTextField (LmsTextField.kt:182)");
            }
            long styleColor = currentTextStyle.h();
            // the style's colour wins unless it is unspecified
            long textColor = styleColor == 16L ? currentTextFieldColors.f() : styleColor;
            // mergedStyle is currentTextStyle.I applied to a T_2 whose first argument is
            // textColor; it is the style p0.e_2.a receives, so the colour chosen above travels
            // with it.
            T_2 mergedStyle = currentTextStyle.I(new T_2(textColor, 0L, null, null, null, null, null, 0L, null, null,
                    null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null));
            // The cursor colour is e() of the colours on error and d() otherwise, passed through
            // v0_2.j and o1_2.p. The inner lambda reads it with getValue_2() each time it runs,
            // not here.
            y1_2 cursorColor = o1_2.p(
                    v0_2.j(isError ? currentTextFieldColors.e() : currentTextFieldColors.d()), composerI, 0);
            // selectionColors come from g() of the resolved colours and are the first argument of
            // B0.y_2.a, which also receives the content lambda.
            M0_2 selectionColors = K_2.b().d(currentTextFieldColors.g());
            y_2 fieldPaddings = resolvedPaddings;
            boolean fieldEnabled = enabled;
            boolean fieldReadOnly = readOnly;
            p0.x_2 fieldInsets = currentInsets;
            boolean fieldSingleLine = singleLine;
            int fieldMaxLines = maxLines;
            int fieldMinLines = minLines;
            f0_2 fieldDefaults = currentDefaults;
            MutableInteractionSource fieldInteractionSource = currentInteractionSource;
            String fieldPlaceholder = currentPlaceholder;
            boolean fieldIsError = isError;
            n_2 fieldLabel = currentLabel;
            n_2 fieldLeadingIcon = currentLeadingIcon;
            n_2 fieldTrailingIcon = currentTrailingIcon;
            n_2 fieldPrefix = currentPrefix;
            n_2 fieldSuffix = currentSuffix;
            n_2 fieldSupportingText = currentSupportingText;
            F1_2 fieldTextFieldStyle = currentTextFieldStyle;
            s0_2 fieldTextFieldColors = currentTextFieldColors;
            // The lambda is wrapped by d_2.d under key 27090503, the same key it gives p_2.P when
            // tracing.
            B0.y_2.a(selectionColors, d_2.d(27090503, true, new n_2() {
                public final void compose(m_2 innerComposer, int innerChanged) {
                    // Redrawing is skipped only when innerChanged holds 2 in bits 0-1 and
                    // innerComposer.j() returns true.
                    if ((innerChanged & 3) == 2 && innerComposer.j()) {
                        innerComposer.L();
                        return;
                    }
                    if (p_2.H()) {
                        p_2.P(27090503, innerChanged, -1,
                                "com.example.school.module.lms.ui.view.general.LmsSimpleTextField.<anonymous> (LmsTextField.kt:190)");
                    }
                    // fieldModifier is the only place the caller's modifier enters. It goes
                    // through r.b with t0_2.a.l() and reaches p0.e_2.a, not the decoration.
                    Modifier sizedModifier = r.b(fieldModifier, t0_2.a.l(), 0.0F, 2, null);
                    G1_2 cursorBrush = new G1_2(((v0_2) cursorColor.getValue_2()).x(), null);
                    String text = value;
                    Function1 onChange = onValueChange;
                    boolean boxEnabled = fieldEnabled;
                    boolean boxReadOnly = fieldReadOnly;
                    T_2 boxStyle = mergedStyle;
                    y_2 boxPaddings = fieldPaddings;
                    p0.x_2 boxInsets = fieldInsets;
                    boolean boxSingleLine = fieldSingleLine;
                    int boxMaxLines = fieldMaxLines;
                    int boxMinLines = fieldMinLines;
                    f0_2 boxDefaults = fieldDefaults;
                    MutableInteractionSource boxInteractionSource = fieldInteractionSource;
                    String shownValue;
                    // shownValue is assigned inline so that one string reaches both p0.e_2.a and
                    // DecoratedFieldContent. enabled, singleLine, defaults and the interaction
                    // source also go to both, while readOnly, the merged style, paddings, insets,
                    // line limits and cursorBrush go only to p0.e_2.a.
                    p0.e_2.a(shownValue = text, onChange, sizedModifier, boxEnabled, boxReadOnly, boxStyle,
                            boxPaddings, boxInsets, boxSingleLine, boxMaxLines, boxMinLines, boxDefaults, null,
                            boxInteractionSource, cursorBrush,
                            d_2.d(-2041943830, true,
                            new DecoratedFieldContent(fieldPlaceholder, shownValue, boxEnabled, boxSingleLine,
                                    boxDefaults, boxInteractionSource, fieldIsError, fieldLabel, fieldLeadingIcon,
                                    fieldTrailingIcon, fieldPrefix, fieldSuffix, fieldSupportingText,
                                    fieldTextFieldStyle, fieldTextFieldColors), innerComposer, 54), innerComposer, 0,
                            196608, 4096);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                @Override
                public Object invoke(Object first, Object second) {
                    compose((m_2) first, ((Number) second).intValue());
                    return Unit.INSTANCE;
                }
            }, composerI, 54), composerI, M0_2.i | 0x30);
            if (p_2.H()) {
                p_2.O();
            }
            currentModifier = fieldModifier;
            // currentPaddings is otherwise assigned only in the skip branch. Copying the resolved
            // fieldPaddings here gives it a definite value on this path too, which the restart
            // block needs.
            currentPaddings = fieldPaddings;
        }
        // When composerI.l() returns null, no restart lambda is registered.
        b1_2 scope = composerI.l();
        if (scope != null) {
            // The restart* copies exist for the same reason as the field* copies: the lambda can
            // read only effectively final locals. They hold the resolved values, or on the skip
            // path the values as passed.
            Modifier restartModifier = currentModifier;
            boolean restartEnabled = enabled;
            boolean restartReadOnly = readOnly;
            T_2 restartTextStyle = currentTextStyle;
            n_2 restartLabel = currentLabel;
            String restartPlaceholder = currentPlaceholder;
            n_2 restartLeadingIcon = currentLeadingIcon;
            n_2 restartTrailingIcon = currentTrailingIcon;
            n_2 restartPrefix = currentPrefix;
            n_2 restartSuffix = currentSuffix;
            n_2 restartSupportingText = currentSupportingText;
            boolean restartIsError = isError;
            f0_2 restartDefaults = currentDefaults;
            y_2 restartPaddings = currentPaddings;
            p0.x_2 restartInsets = currentInsets;
            boolean restartSingleLine = singleLine;
            int restartMaxLines = maxLines;
            int restartMinLines = minLines;
            MutableInteractionSource restartInteractionSource = currentInteractionSource;
            F1_2 restartTextFieldStyle = currentTextFieldStyle;
            s0_2 restartTextFieldColors = currentTextFieldColors;
            // run again with the same arguments when the scope is invalidated
            scope.a((nextComposer, nextChanged) -> simpleTextFieldRestart(value, onValueChange, restartModifier,
                    restartEnabled, restartReadOnly, restartTextStyle, restartLabel, restartPlaceholder,
                    restartLeadingIcon, restartTrailingIcon, restartPrefix, restartSuffix, restartSupportingText,
                    restartIsError, restartDefaults, restartPaddings, restartInsets, restartSingleLine,
                    restartMaxLines, restartMinLines, restartInteractionSource, restartTextFieldStyle,
                    restartTextFieldColors, changed, changed1, changed2, defaultFlags, (m_2) nextComposer,
                    (Integer) nextChanged));
        }
    }

    /**
     * Reruns SimpleTextField with the values captured above and the original changed words and
     * defaultFlags. Only changed gets bit 0 ORed in, and each word passes through P0_2.a;
     * scopeChanged is not read. Because defaultFlags is unchanged, arguments that were absent on
     * the first call are still marked absent, so their slots get 6 again even though a resolved
     * value is now passed in.
     */
    private static final Unit simpleTextFieldRestart(String value, Function1 onValueChange, Modifier modifier,
            boolean enabled, boolean readOnly, T_2 textStyle, n_2 label, String placeholder, n_2 leadingIcon,
            n_2 trailingIcon, n_2 prefix, n_2 suffix, n_2 supportingText, boolean isError, f0_2 defaults,
            y_2 paddings, p0.x_2 insets, boolean singleLine, int maxLines, int minLines,
            MutableInteractionSource interactionSource, F1_2 textFieldStyle, s0_2 textFieldColors, int changed,
            int changed1, int changed2, int defaultFlags, m_2 composer, int scopeChanged) {
        SimpleTextField(value, onValueChange, modifier, enabled, readOnly, textStyle, label, placeholder, leadingIcon,
                trailingIcon, prefix, suffix, supportingText, isError, defaults, paddings, insets, singleLine, maxLines,
                minLines, interactionSource, textFieldStyle, textFieldColors, composer, P0_2.a(changed | 1),
                P0_2.a(changed1), P0_2.a(changed2), defaultFlags);
        return Unit.INSTANCE;
    }

    /**
     * Same plan as SimpleTextField with one more argument. innerModifier is argument 3, so every
     * later argument moves up one slot and one defaultFlags bit (enabled 0x10, textFieldColors
     * 0x800000); trailingIcon opens changed1, and minLines opens changed2, which then holds four
     * slots. placeholder is a slot rather than a String, and innerModifier reaches
     * BorderedInnerField only through BorderedFieldContent. With all 22 optional arguments absent,
     * defaultFlags is 0xFFFFFC.
     */
    public static final void LmsTextField(String value, Function1 onValueChange, Modifier modifier,
            Modifier innerModifier, boolean enabled, boolean readOnly, T_2 textStyle, n_2 label, n_2 placeholder,
            n_2 leadingIcon, n_2 trailingIcon, n_2 prefix, n_2 suffix, n_2 supportingText, boolean isError,
            f0_2 defaults, y_2 paddings, p0.x_2 insets, boolean singleLine, int maxLines, int minLines,
            MutableInteractionSource interactionSource, F1_2 textFieldStyle, s0_2 textFieldColors, m_2 composer,
            int changed, int changed1, int changed2, int defaultFlags) {
        int dirty = changed;
        int dirty1Start = changed1;
        int dirty2Start = changed2;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onValueChange, "onValueChange");
        // composerI comes from composer.i(1417773814), the key also given to p_2.P below.
        m_2 composerI = composer.i(1417773814);
        if ((defaultFlags & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composerI.U(value) ? 4 : 2) | changed;
        }
        if ((defaultFlags & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composerI.F(onValueChange) ? 32 : 16;
        }
        int modifierAbsent = defaultFlags & 4;
        Modifier currentModifier;
        if (modifierAbsent != 0) {
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= composerI.U(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        // innerModifier takes slot 3 (0xc00) of dirty. unchangedObject, 1024, is that slot's low
        // bit and is read only for textFieldColors, which is slot 3 of dirty2.
        int innerModifierAbsent = defaultFlags & 8;
        int unchangedObject = 1024;
        Modifier currentInnerModifier;
        if (innerModifierAbsent != 0) {
            dirty |= 0xc00;
            currentInnerModifier = innerModifier;
        } else if ((changed & 0xc00) == 0) {
            currentInnerModifier = innerModifier;
            dirty |= composerI.U(innerModifier) ? 2048 : 1024;
        } else {
            currentInnerModifier = innerModifier;
        }
        int enabledAbsent = defaultFlags & 0x10;
        if (enabledAbsent != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= composerI.a(enabled) ? 16384 : 8192;
        }
        int readOnlyAbsent = defaultFlags & 0x20;
        if (readOnlyAbsent != 0) {
            dirty |= 0x30000;
        } else if ((changed & 0x30000) == 0) {
            dirty |= composerI.a(readOnly) ? 131072 : 65536;
        }
        T_2 currentTextStyle;
        // textStyle, now in slot 6 (0x180000), gets 1048576 only when present and
        // composerI.U(textStyle) is true, and 524288 otherwise, even when absent. maxLines,
        // textFieldStyle and textFieldColors follow the same rule.
        if ((changed & 0x180000) == 0) {
            currentTextStyle = textStyle;
            dirty |= (defaultFlags & 0x40) == 0 && composerI.U(textStyle) ? 1048576 : 524288;
        } else {
            currentTextStyle = textStyle;
        }
        int labelAbsent = defaultFlags & 0x80;
        n_2 currentLabel;
        if (labelAbsent != 0) {
            dirty |= 0xc00000;
            currentLabel = label;
        } else {
            currentLabel = label;
            if ((changed & 0xc00000) == 0) {
                dirty |= composerI.F(label) ? 8388608 : 4194304;
            }
        }
        // placeholder here is a slot checked with composerI.F, not a String checked with
        // composerI.U as in SimpleTextField.
        int placeholderAbsent = defaultFlags & 0x100;
        if (placeholderAbsent != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composerI.F(placeholder) ? 67108864 : 33554432;
        }
        int leadingIconAbsent = defaultFlags & 0x200;
        if (leadingIconAbsent != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= composerI.F(leadingIcon) ? 536870912 : 268435456;
        }
        int trailingIconAbsent = defaultFlags & 0x400;
        // trailingIcon, argument 10, opens changed1 at mask 0x6.
        if (trailingIconAbsent != 0) {
            dirty1Start = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1Start = changed1 | (composerI.F(trailingIcon) ? 4 : 2);
        }
        int prefixAbsent = defaultFlags & 0x800;
        if (prefixAbsent != 0) {
            dirty1Start |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1Start |= composerI.F(prefix) ? 32 : 16;
        }
        int suffixAbsent = defaultFlags & 0x1000;
        int dirty1Middle;
        if (suffixAbsent != 0) {
            dirty1Middle = dirty1Start | 0x180;
        } else {
            dirty1Middle = (changed1 & 0x180) == 0 ? dirty1Start | (composerI.F(suffix) ? 256 : 128) : dirty1Start;
        }
        int supportingTextAbsent = defaultFlags & 0x2000;
        int dirty1;
        if (supportingTextAbsent != 0) {
            dirty1 = dirty1Middle | 0xc00;
        } else {
            dirty1 = (changed1 & 0xc00) == 0 ? dirty1Middle | (composerI.F(supportingText) ? 2048 : 1024)
                    : dirty1Middle;
        }
        int isErrorAbsent = defaultFlags & 0x4000;
        if (isErrorAbsent != 0) {
            dirty1 |= 0x6000;
        } else if ((changed1 & 0x6000) == 0) {
            dirty1 |= composerI.a(isError) ? 16384 : 8192;
        }
        int defaultsAbsent = defaultFlags & 0x8000;
        if (defaultsAbsent != 0) {
            dirty1 |= 0x30000;
        } else if ((changed1 & 0x30000) == 0) {
            dirty1 |= composerI.U(defaults) ? 131072 : 65536;
        }
        int paddingsAbsent = defaultFlags & 0x10000;
        if (paddingsAbsent != 0) {
            dirty1 |= 0x180000;
        } else if ((changed1 & 0x180000) == 0) {
            dirty1 |= composerI.U(paddings) ? 1048576 : 524288;
        }
        int insetsAbsent = defaultFlags & 0x20000;
        if (insetsAbsent != 0) {
            dirty1 |= 0xc00000;
        } else if ((changed1 & 0xc00000) == 0) {
            dirty1 |= composerI.U(insets) ? 8388608 : 4194304;
        }
        int singleLineAbsent = defaultFlags & 0x40000;
        if (singleLineAbsent != 0) {
            dirty1 |= 0x6000000;
        } else if ((changed1 & 0x6000000) == 0) {
            dirty1 |= composerI.a(singleLine) ? 67108864 : 33554432;
        }
        // maxLines sits in slot 9 of dirty1 (0x30000000).
        if ((changed1 & 0x30000000) == 0) {
            dirty1 |= (defaultFlags & 0x80000) == 0 && composerI.d(maxLines) ? 536870912 : 268435456;
        }
        // minLines, argument 20, opens changed2. Absent gives 6; otherwise composerI.d(minLines)
        // picks 4 or 2.
        int minLinesAbsent = defaultFlags & 0x100000;
        if (minLinesAbsent != 0) {
            dirty2Start = changed2 | 6;
        } else if ((changed2 & 6) == 0) {
            dirty2Start = changed2 | (composerI.d(minLines) ? 4 : 2);
        }
        int interactionSourceAbsent = defaultFlags & 0x200000;
        if (interactionSourceAbsent != 0) {
            dirty2Start |= 0x30;
        } else if ((changed2 & 0x30) == 0) {
            dirty2Start |= composerI.U(interactionSource) ? 32 : 16;
        }
        if ((changed2 & 0x180) == 0) {
            dirty2Start |= (defaultFlags & 0x400000) == 0 && composerI.U(textFieldStyle) ? 256 : 128;
        }
        // textFieldColors takes slot 3 of dirty2 (0xc00), whose low bit is the 1024 held in
        // unchangedObject.
        int dirty2 = (changed2 & 0xc00) == 0
                ? dirty2Start | ((defaultFlags & 0x800000) == 0 && composerI.U(textFieldColors) ? 2048
                        : unchangedObject)
                : dirty2Start;
        n_2 currentLeadingIcon;
        n_2 currentSuffix;
        f0_2 currentDefaults;
        y_2 currentPaddings;
        p0.x_2 currentInsets;
        MutableInteractionSource currentInteractionSource;
        F1_2 currentTextFieldStyle;
        s0_2 currentTextFieldColors;
        n_2 currentPlaceholder;
        n_2 currentTrailingIcon;
        n_2 currentPrefix;
        n_2 currentSupportingText;
        // The skip test matches SimpleTextField's, except that dirty2 now checks four slots: 0x493
        // selects bit 0 and bits 1, 4, 7 and 10, and 1170 is 0x492, the same bits without bit 0.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x12492493) == 306783378 && (dirty2 & 0x493) == 1170
                && composerI.j()) {
            composerI.L();
            currentLeadingIcon = leadingIcon;
            currentSuffix = suffix;
            currentDefaults = defaults;
            currentPaddings = paddings;
            currentInsets = insets;
            currentInteractionSource = interactionSource;
            currentTextFieldStyle = textFieldStyle;
            currentTextFieldColors = textFieldColors;
            currentPlaceholder = placeholder;
            currentTrailingIcon = trailingIcon;
            currentPrefix = prefix;
            currentSupportingText = supportingText;
        } else {
            composerI.G();
            // Reuse path for a rerun with bit 0 set, as in SimpleTextField. With the shifted
            // layout, 0x8fffffff clears bits 28-30 for maxLines and ~0x380000 clears bits 19-21
            // for textStyle.
            if ((changed & 1) != 0 && !composerI.O()) {
                composerI.L();
                dirty1 = (defaultFlags & 0x80000) != 0 ? dirty1 & 0x8fffffff : dirty1;
                currentPlaceholder = placeholder;
                currentLeadingIcon = leadingIcon;
                currentTrailingIcon = trailingIcon;
                currentPrefix = prefix;
                currentSuffix = suffix;
                currentSupportingText = supportingText;
                currentDefaults = defaults;
                currentTextFieldStyle = textFieldStyle;
                currentTextFieldColors = textFieldColors;
                dirty = (defaultFlags & 0x40) != 0 ? dirty & ~0x380000 : dirty;
                currentPaddings = paddings;
                currentInsets = insets;
                currentInteractionSource = interactionSource;
            } else {
                currentModifier = modifierAbsent != 0 ? Modifier.a_5 : currentModifier;
                // innerModifier falls back to Modifier.a_5 just as modifier does; the two are kept
                // apart all the way to BorderedInnerField.
                currentInnerModifier = innerModifierAbsent != 0 ? Modifier.a_5 : currentInnerModifier;
                enabled = enabledAbsent != 0 ? true : enabled;
                readOnly = readOnlyAbsent != 0 ? false : readOnly;
                // The style fallback comes from composerI.r(w0_2.d()), and the textStyle slot is
                // then cleared, so only the p_2.P call sees the change.
                if ((defaultFlags & 0x40) != 0) {
                    currentTextStyle = (T_2) composerI.r(w0_2.d());
                    dirty &= ~0x380000;
                }
                currentLabel = labelAbsent != 0 ? null : currentLabel;
                currentPlaceholder = placeholderAbsent != 0 ? null : placeholder;
                currentLeadingIcon = leadingIconAbsent != 0 ? null : leadingIcon;
                currentTrailingIcon = trailingIconAbsent != 0 ? null : trailingIcon;
                currentPrefix = prefixAbsent != 0 ? null : prefix;
                currentSuffix = suffixAbsent != 0 ? null : suffix;
                currentSupportingText = supportingTextAbsent != 0 ? null : supportingText;
                if (isErrorAbsent != 0) {
                    isError = false;
                }
                currentDefaults = defaultsAbsent != 0 ? f0_2.a.c() : defaults;
                currentPaddings = paddingsAbsent != 0 ? y_2.g.a() : paddings;
                currentInsets = insetsAbsent != 0 ? p0.x_2.g.a() : insets;
                if (singleLineAbsent != 0) {
                    singleLine = false;
                }
                // maxLines derives from the already resolved singleLine: 1 when singleLine is
                // true, otherwise Integer.MAX_VALUE, as when both are absent.
                if ((defaultFlags & 0x80000) != 0) {
                    dirty1 &= 0x8fffffff;
                    maxLines = singleLine ? 1 : Integer.MAX_VALUE;
                }
                minLines = minLinesAbsent != 0 ? 1 : minLines;
                // Same create-once step as in SimpleTextField under its own key -1341174530: a new
                // source comes from k_2.a() only when composerI.D() yields the m_2.a.a() marker.
                if (interactionSourceAbsent != 0) {
                    composerI.V(-1341174530);
                    Object remembered = composerI.D();
                    if (remembered == m_2.a.a()) {
                        remembered = k_2.a();
                        composerI.u(remembered);
                    }
                    currentInteractionSource = (MutableInteractionSource) remembered;
                    composerI.P();
                } else {
                    currentInteractionSource = interactionSource;
                }
                currentTextFieldStyle = (defaultFlags & 0x400000) != 0 ? t0_2.a.m(composerI, 6) : textFieldStyle;
                // Same colour fallback as in SimpleTextField: eight container and indicator
                // arguments from colorCompanion.g(), and 0L for the rest.
                if ((defaultFlags & 0x800000) != 0) {
                    t0_2 textFieldDefaults = t0_2.a;
                    v0_2.a_2 colorCompanion = v0_2.b;
                    long focusedContainer = colorCompanion.g();
                    long unfocusedContainer = colorCompanion.g();
                    long focusedIndicator = colorCompanion.g();
                    long unfocusedIndicator = colorCompanion.g();
                    long errorIndicator = colorCompanion.g();
                    long errorContainer = colorCompanion.g();
                    currentTextFieldColors = textFieldDefaults.d(0L, 0L, 0L, 0L, focusedContainer, unfocusedContainer,
                            colorCompanion.g(), errorContainer, 0L, 0L, null, focusedIndicator, unfocusedIndicator,
                            colorCompanion.g(), errorIndicator, 0L, 0L, 0L, 0L,
                            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                            0L, composerI, 14376960, 28080, 0, 0, 3072, 2147452687, 4095);
                } else {
                    currentTextFieldColors = textFieldColors;
                }
            }
            composerI.x();
            boolean tracing = p_2.H();
            Modifier fieldModifier = currentModifier;
            if (tracing) {
                p_2.P(1417773814, dirty, dirty1,
                        "com.example.school.module.lms.ui.view.general.LmsTextField (LmsTextField.kt:76)");
            }
            long styleColor = currentTextStyle.h();
            // the style's colour wins unless it is unspecified
            long textColor = styleColor == 16L ? currentTextFieldColors.f() : styleColor;
            T_2 mergedStyle = currentTextStyle.I(new T_2(textColor, 0L, null, null, null, null, null, 0L, null, null,
                    null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null));
            // The cursor colour is e() on error and d() otherwise; the inner lambda reads it
            // through getValue_2().
            y1_2 cursorColor = o1_2.p(
                    v0_2.j(isError ? currentTextFieldColors.e() : currentTextFieldColors.d()), composerI, 0);
            M0_2 selectionColors = K_2.b().d(currentTextFieldColors.g());
            // These are final copies for the anonymous class, which can read only effectively
            // final locals; fieldInnerModifier is the one extra compared with SimpleTextField.
            boolean fieldEnabled = enabled;
            boolean fieldReadOnly = readOnly;
            y_2 fieldPaddings = currentPaddings;
            p0.x_2 fieldInsets = currentInsets;
            boolean fieldSingleLine = singleLine;
            int fieldMaxLines = maxLines;
            int fieldMinLines = minLines;
            f0_2 fieldDefaults = currentDefaults;
            MutableInteractionSource fieldInteractionSource = currentInteractionSource;
            boolean fieldIsError = isError;
            n_2 fieldLabel = currentLabel;
            n_2 fieldPlaceholder = currentPlaceholder;
            n_2 fieldLeadingIcon = currentLeadingIcon;
            n_2 fieldTrailingIcon = currentTrailingIcon;
            n_2 fieldPrefix = currentPrefix;
            n_2 fieldSuffix = currentSuffix;
            n_2 fieldSupportingText = currentSupportingText;
            F1_2 fieldTextFieldStyle = currentTextFieldStyle;
            s0_2 fieldTextFieldColors = currentTextFieldColors;
            Modifier fieldInnerModifier = currentInnerModifier;
            // The content lambda is keyed 640095798, the key it gives p_2.P; selectionColors come
            // from g() of the resolved colours.
            B0.y_2.a(selectionColors, d_2.d(640095798, true, new n_2() {
                public final void compose(m_2 innerComposer, int innerChanged) {
                    if ((innerChanged & 3) == 2 && innerComposer.j()) {
                        innerComposer.L();
                        return;
                    }
                    if (p_2.H()) {
                        p_2.P(640095798, innerChanged, -1,
                                "com.example.school.module.lms.ui.view.general.LmsTextField.<anonymous> (LmsTextField.kt:84)");
                    }
                    Modifier sizedModifier = r.b(fieldModifier, t0_2.a.l(), 0.0F, 2, null);
                    G1_2 cursorBrush = new G1_2(((v0_2) cursorColor.getValue_2()).x(), null);
                    String text = value;
                    Function1 onChange = onValueChange;
                    boolean boxEnabled = fieldEnabled;
                    boolean boxReadOnly = fieldReadOnly;
                    T_2 boxStyle = mergedStyle;
                    y_2 boxPaddings = fieldPaddings;
                    p0.x_2 boxInsets = fieldInsets;
                    boolean boxSingleLine = fieldSingleLine;
                    int boxMaxLines = fieldMaxLines;
                    int boxMinLines = fieldMinLines;
                    f0_2 boxDefaults = fieldDefaults;
                    MutableInteractionSource boxInteractionSource = fieldInteractionSource;
                    String shownValue;
                    // Unlike SimpleTextField, the placeholder slot and innerModifier pass
                    // unchanged to BorderedFieldContent, which wraps the inner field in
                    // BorderedInnerField. The decoration gets the same value string as p0.e_2.a
                    // through shownValue.
                    p0.e_2.a(shownValue = text, onChange, sizedModifier, boxEnabled, boxReadOnly, boxStyle,
                            boxPaddings, boxInsets, boxSingleLine, boxMaxLines, boxMinLines, boxDefaults, null,
                            boxInteractionSource, cursorBrush,
                            d_2.d(-1347912999, true,
                            new BorderedFieldContent(shownValue, boxEnabled, boxSingleLine, boxDefaults,
                                    boxInteractionSource, fieldIsError, fieldLabel, fieldPlaceholder,
                                    fieldLeadingIcon, fieldTrailingIcon, fieldPrefix, fieldSuffix,
                                    fieldSupportingText, fieldTextFieldStyle, fieldTextFieldColors,
                                    fieldInnerModifier), innerComposer, 54), innerComposer, 0,
                            196608, 4096);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                @Override
                public Object invoke(Object first, Object second) {
                    compose((m_2) first, ((Number) second).intValue());
                    return Unit.INSTANCE;
                }
            }, composerI, 54), composerI, M0_2.i | 0x30);
            if (p_2.H()) {
                p_2.O();
            }
            currentModifier = fieldModifier;
        }
        // A null scope from composerI.l() means no restart is registered.
        b1_2 scope = composerI.l();
        if (scope != null) {
            // The restart* copies hold the values the rerun will pass, innerModifier included, as
            // effectively final locals for the lambda.
            Modifier restartModifier = currentModifier;
            Modifier restartInnerModifier = currentInnerModifier;
            boolean restartEnabled = enabled;
            boolean restartReadOnly = readOnly;
            T_2 restartTextStyle = currentTextStyle;
            n_2 restartLabel = currentLabel;
            n_2 restartPlaceholder = currentPlaceholder;
            n_2 restartLeadingIcon = currentLeadingIcon;
            n_2 restartTrailingIcon = currentTrailingIcon;
            n_2 restartPrefix = currentPrefix;
            n_2 restartSuffix = currentSuffix;
            n_2 restartSupportingText = currentSupportingText;
            boolean restartIsError = isError;
            f0_2 restartDefaults = currentDefaults;
            y_2 restartPaddings = currentPaddings;
            p0.x_2 restartInsets = currentInsets;
            boolean restartSingleLine = singleLine;
            int restartMaxLines = maxLines;
            int restartMinLines = minLines;
            MutableInteractionSource restartInteractionSource = currentInteractionSource;
            F1_2 restartTextFieldStyle = currentTextFieldStyle;
            s0_2 restartTextFieldColors = currentTextFieldColors;
            // run again with the same arguments when the scope is invalidated
            scope.a((nextComposer, nextChanged) -> lmsTextFieldRestart(value, onValueChange, restartModifier,
                    restartInnerModifier, restartEnabled, restartReadOnly, restartTextStyle, restartLabel,
                    restartPlaceholder, restartLeadingIcon, restartTrailingIcon, restartPrefix, restartSuffix,
                    restartSupportingText, restartIsError, restartDefaults, restartPaddings, restartInsets,
                    restartSingleLine, restartMaxLines, restartMinLines, restartInteractionSource,
                    restartTextFieldStyle, restartTextFieldColors, changed, changed1, changed2, defaultFlags,
                    (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * Reruns LmsTextField with the captured values, the original defaultFlags and the original
     * changed words. changed gets bit 0 ORed in, and each word passes through P0_2.a; scopeChanged
     * is not read. As in SimpleTextField's helper, arguments absent on the first call stay marked
     * absent in defaultFlags.
     */
    private static final Unit lmsTextFieldRestart(String value, Function1 onValueChange, Modifier modifier,
            Modifier innerModifier, boolean enabled, boolean readOnly, T_2 textStyle, n_2 label, n_2 placeholder,
            n_2 leadingIcon, n_2 trailingIcon, n_2 prefix, n_2 suffix, n_2 supportingText, boolean isError,
            f0_2 defaults, y_2 paddings, p0.x_2 insets, boolean singleLine, int maxLines, int minLines,
            MutableInteractionSource interactionSource, F1_2 textFieldStyle, s0_2 textFieldColors, int changed,
            int changed1, int changed2, int defaultFlags, m_2 composer, int scopeChanged) {
        LmsTextField(value, onValueChange, modifier, innerModifier, enabled, readOnly, textStyle, label, placeholder,
                leadingIcon, trailingIcon, prefix, suffix, supportingText, isError, defaults, paddings, insets,
                singleLine, maxLines, minLines, interactionSource, textFieldStyle, textFieldColors, composer,
                P0_2.a(changed | 1), P0_2.a(changed1), P0_2.a(changed2), defaultFlags);
        return Unit.INSTANCE;
    }
}
