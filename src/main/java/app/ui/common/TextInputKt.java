/*
 * Draws a single-line or multi-line text input in Compose: a basic text field whose decoration box
 * paints a rounded, padded container behind the inner field and wraps it with an optional label,
 * placeholder, icons, prefix, suffix and supporting text. textInput first records in packed bit
 * words which arguments changed since the last composition. It then either skips the whole group
 * or fills in defaults for omitted arguments, and emits the field inside a provider for text
 * selection colours. On the way out it registers a restart lambda, which calls
 * textInputWithDefaults, which calls textInput again with the already resolved values. The only
 * state kept between compositions is the remembered interaction source and the cursor colour held
 * in an updated state that the nested lambdas read.
 */
package app.ui.common;

import B0.ComposablesKt;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalKt;
import B0.CompositionLocalMap;
import B0.ProvidedValue;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;
import B0.SnapshotStateKt;
import B0.State;
import B0.Updater;

import D1.VisualTransformation;

import J0.ComposableLambdaKt;

import K1.Dp;

import P0.Alignment;

import Pf.Unit;

import W0.Color;
import W0.Shape;
import W0.SolidColor;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import eg.Function2;
import eg.Function3;

import f0.InteractionSourceKt;

import fg.Intrinsics;

import h0.PaddingValues;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.MeasurePolicy;

import o0.RoundedCornerShapeKt;

import o1.ComposeUiNode;

import p0.BasicTextFieldKt;
import p0.KeyboardActions;
import p0.KeyboardOptions;

import y0.MaterialTheme;
import y0.TextFieldColors;
import y0.TextFieldDefaults;
import y0.TextKt;

import y1.TextStyle;

public abstract class TextInputKt {
    /**
     * changedFlags, changedFlags1 and changedFlags2 carry change state for the first ten, next ten and last five arguments, three
     * bits per argument above bit 0; within a field 2 means unchanged, 4 changed and 6 static. defaultFlags
     * has one bit per argument, from bit 0 for value to bit 24 for colors; a set bit means the
     * caller omitted that argument and the default below applies. Bit 0 of changedFlags marks a restart whose
     * arguments are already resolved.
     */
    public static final void textInput(final String value, final Function1 onValueChange, Modifier modifier, long containerColor,
                                       PaddingValues contentPadding, boolean enabled, boolean readOnly, TextStyle textStyle,
                                       final Function2 label, final Function2 placeholder, final Function2 leadingIcon,
                                       final Function2 trailingIcon, final Function2 prefix, final Function2 suffix,
                                       final Function2 supportingText, boolean isError, VisualTransformation visualTransformation,
                                       KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean singleLine,
                                       int maxLines, int minLines, MutableInteractionSource interactionSource, Shape shape,
                                       TextFieldColors colors, Composer composer, final int changedFlags, final int changedFlags1, final int changedFlags2,
                                       final int defaultFlags) {
        // Working copies of the caller's flag words; each argument's field is filled in below only
        // when the caller left it zero, so a caller that already knows an argument's state is
        // never second-guessed.
        int dirty = changedFlags;
        int dirty1 = changedFlags1;
        int dirty2 = changedFlags2;
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(onValueChange, "onValueChange");
        // Every composer call below, including the skip and the restart scope at the end, belongs
        // to this group, so it must be closed by endRestartGroup on every path.
        Composer restartComposer = composer.startRestartGroup(682539528);
        // Record which arguments changed since the last composition.
        if ((defaultFlags & 1) != 0) {
            // An omitted argument is marked static (6) in its field, so it is never compared; for
            // value that field is bits 1 and 2.
            dirty = changedFlags | 6;
        } else if ((changedFlags & 6) == 0) {
            dirty = (restartComposer.changed(value) ? 4 : 2) | changedFlags;
        }
        if ((defaultFlags & 2) != 0) {
            dirty |= 0x30;
        } else if ((changedFlags & 0x30) == 0) {
            // Lambda arguments are compared with changedInstance (by identity), while plain values
            // use changed; 32 marks changed and 16 unchanged for this second field.
            dirty |= restartComposer.changedInstance(onValueChange) ? 32 : 16;
        }
        // The omitted bit is kept in a local because the defaults branch tests it again to decide
        // whether to replace the modifier with the empty Modifier.Companion.
        int modifierDefault = defaultFlags & 4;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changedFlags & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        if ((changedFlags & 0xc00) == 0) {
            // containerColor has no static shortcut: when omitted (bit 3 of defaultFlags) it is
            // marked unchanged (1024), and the defaults branch later clears its bits because its
            // real value then comes from the theme.
            dirty |= (defaultFlags & 8) == 0 && restartComposer.changed(containerColor) ? 2048 : 1024;
        }
        int contentPaddingDefault = defaultFlags & 0x10;
        if (contentPaddingDefault != 0) {
            dirty |= 0x6000;
        } else if ((changedFlags & 0x6000) == 0) {
            dirty |= restartComposer.changed(contentPadding) ? 16384 : 8192;
        }
        int enabledDefault = defaultFlags & 0x20;
        if (enabledDefault != 0) {
            dirty |= 0x30000;
        } else if ((changedFlags & 0x30000) == 0) {
            dirty |= restartComposer.changed(enabled) ? 131072 : 65536;
        }
        int readOnlyDefault = defaultFlags & 0x40;
        if (readOnlyDefault != 0) {
            dirty |= 0x180000;
        } else if ((changedFlags & 0x180000) == 0) {
            dirty |= restartComposer.changed(readOnly) ? 1048576 : 524288;
        }
        TextStyle currentTextStyle;
        // textStyle follows the same pattern as containerColor: when omitted it is marked
        // unchanged (4194304, bit 22) and cleared later, because the style is read from a
        // composition local.
        if ((changedFlags & 0xc00000) == 0) {
            int textStyleBits;
            if ((defaultFlags & 0x80) == 0) {
                currentTextStyle = textStyle;
                if (restartComposer.changed(textStyle)) {
                    textStyleBits = 8388608;
                } else {
                    textStyleBits = 4194304;
                }
            } else {
                currentTextStyle = textStyle;
                textStyleBits = 4194304;
            }
            dirty |= textStyleBits;
        } else {
            currentTextStyle = textStyle;
        }
        int labelDefault = defaultFlags & 0x100;
        if (labelDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changedFlags & 0x6000000) == 0) {
            dirty |= restartComposer.changedInstance(label) ? 67108864 : 33554432;
        }
        int placeholderDefault = defaultFlags & 0x200;
        if (placeholderDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changedFlags & 0x30000000) == 0) {
            dirty |= restartComposer.changedInstance(placeholder) ? 536870912 : 268435456;
        }
        int leadingIconDefault = defaultFlags & 0x400;
        if (leadingIconDefault != 0) {
            // leadingIcon opens the second word, so dirty1 is assigned from changedFlags1 instead
            // of OR-ed; each later argument in this word then adds its own three-bit field.
            dirty1 = changedFlags1 | 6;
        } else if ((changedFlags1 & 6) == 0) {
            dirty1 = changedFlags1 | (restartComposer.changedInstance(leadingIcon) ? 4 : 2);
        }
        int trailingIconDefault = defaultFlags & 0x800;
        if (trailingIconDefault != 0) {
            dirty1 |= 0x30;
        } else if ((changedFlags1 & 0x30) == 0) {
            dirty1 |= restartComposer.changedInstance(trailingIcon) ? 32 : 16;
        }
        int prefixDefault = defaultFlags & 0x1000;
        if (prefixDefault != 0) {
            dirty1 |= 0x180;
        } else if ((changedFlags1 & 0x180) == 0) {
            dirty1 |= restartComposer.changedInstance(prefix) ? 256 : 128;
        }
        int suffixDefault = defaultFlags & 0x2000;
        if (suffixDefault != 0) {
            dirty1 |= 0xc00;
        } else if ((changedFlags1 & 0xc00) == 0) {
            dirty1 |= restartComposer.changedInstance(suffix) ? 2048 : 1024;
        }
        int supportingTextDefault = defaultFlags & 0x4000;
        if (supportingTextDefault != 0) {
            dirty1 |= 0x6000;
        } else if ((changedFlags1 & 0x6000) == 0) {
            dirty1 |= restartComposer.changedInstance(supportingText) ? 16384 : 8192;
        }
        int isErrorDefault = defaultFlags & 0x8000;
        if (isErrorDefault != 0) {
            dirty1 |= 0x30000;
        } else if ((changedFlags1 & 0x30000) == 0) {
            dirty1 |= restartComposer.changed(isError) ? 131072 : 65536;
        }
        int visualTransformationDefault = defaultFlags & 0x10000;
        if (visualTransformationDefault != 0) {
            dirty1 |= 0x180000;
        } else if ((changedFlags1 & 0x180000) == 0) {
            dirty1 |= restartComposer.changed(visualTransformation) ? 1048576 : 524288;
        }
        int keyboardOptionsDefault = defaultFlags & 0x20000;
        if (keyboardOptionsDefault != 0) {
            dirty1 |= 0xc00000;
        } else if ((changedFlags1 & 0xc00000) == 0) {
            dirty1 |= restartComposer.changed(keyboardOptions) ? 8388608 : 4194304;
        }
        int keyboardActionsDefault = defaultFlags & 0x40000;
        if (keyboardActionsDefault != 0) {
            dirty1 |= 0x6000000;
        } else if ((changedFlags1 & 0x6000000) == 0) {
            dirty1 |= restartComposer.changed(keyboardActions) ? 67108864 : 33554432;
        }
        int singleLineDefault = defaultFlags & 0x80000;
        if (singleLineDefault != 0) {
            dirty1 |= 0x30000000;
        } else if ((changedFlags1 & 0x30000000) == 0) {
            dirty1 |= restartComposer.changed(singleLine) ? 536870912 : 268435456;
        }
        if ((changedFlags2 & 6) == 0) {
            // maxLines, shape and colors use the containerColor pattern: an omitted value is
            // reported unchanged, since its default is computed only inside the defaults branch.
            dirty2 = changedFlags2 | ((defaultFlags & 0x100000) == 0 && restartComposer.changed(maxLines) ? 4 : 2);
        }
        int minLinesDefault = defaultFlags & 0x200000;
        if (minLinesDefault != 0) {
            dirty2 |= 0x30;
        } else if ((changedFlags2 & 0x30) == 0) {
            dirty2 |= restartComposer.changed(minLines) ? 32 : 16;
        }
        int interactionSourceDefault = defaultFlags & 0x400000;
        if (interactionSourceDefault != 0) {
            dirty2 |= 0x180;
        } else if ((changedFlags2 & 0x180) == 0) {
            dirty2 |= restartComposer.changed(interactionSource) ? 256 : 128;
        }
        if ((changedFlags2 & 0xc00) == 0) {
            dirty2 |= (defaultFlags & 0x800000) == 0 && restartComposer.changed(shape) ? 2048 : 1024;
        }
        if ((changedFlags2 & 0x6000) == 0) {
            // colors is the fifth field of the third word (bits 13 to 15), so 16384 means changed
            // and 8192 means unchanged.
            dirty2 |= (0x1000000 & defaultFlags) == 0 && restartComposer.changed(colors) ? 16384 : 8192;
        }
        Function2 currentLabel;
        Function2 currentSupportingText;
        VisualTransformation currentVisualTransformation;
        KeyboardOptions currentKeyboardOptions;
        KeyboardActions currentKeyboardActions;
        MutableInteractionSource currentInteractionSource;
        Shape currentShape;
        TextFieldColors currentColors;
        PaddingValues currentContentPadding;
        Function2 currentPlaceholder;
        Function2 currentLeadingIcon;
        Function2 currentTrailingIcon;
        Function2 currentPrefix;
        Function2 currentSuffix;
        // Skip when no argument changed.
        if ((dirty & 0x12492493) == 306783378 && (0x12492493 & dirty1) == 306783378 && (dirty2 & 0x2493) == 9362
                && restartComposer.getSkipping()) {
            // On a skip the previous output is kept and no default is computed, so the raw
            // arguments are only copied into the locals the restart lambda captures.
            restartComposer.skipToGroupEnd();
            currentLabel = label;
            currentSupportingText = supportingText;
            currentVisualTransformation = visualTransformation;
            currentKeyboardOptions = keyboardOptions;
            currentKeyboardActions = keyboardActions;
            currentInteractionSource = interactionSource;
            currentShape = shape;
            currentColors = colors;
            currentContentPadding = contentPadding;
            currentPlaceholder = placeholder;
            currentLeadingIcon = leadingIcon;
            currentTrailingIcon = trailingIcon;
            currentPrefix = prefix;
            currentSuffix = suffix;
        } else {
            // Default expressions run inside a defaults group so that a later restart can tell
            // whether they have to be computed again.
            restartComposer.startDefaults();
            KeyboardOptions defaultedKeyboardOptions;
            // A restart whose values were already resolved keeps them: for example, a call from
            // textInputWithDefaults arrives with bit 0 set, and if the defaults are still valid
            // none of the theme or local lookups below run again.
            if ((changedFlags & 1) != 0 && !restartComposer.getDefaultsInvalid()) {
                restartComposer.skipToGroupEnd();
                if ((defaultFlags & 8) != 0) {
                    // Clears the three containerColor bits (10 to 12), so the change tracking
                    // passed on to the colors call does not treat a theme-derived colour as a
                    // known unchanged value.
                    dirty &= ~0x1c00;
                }
                if ((defaultFlags & 0x80) != 0) {
                    // Clears bits 22 to 24, the textStyle field, for the same reason: the style
                    // came from a composition local, not from the caller.
                    dirty &= 0xfe3fffff;
                }
                currentContentPadding = contentPadding;
                currentLabel = label;
                currentPlaceholder = placeholder;
                currentLeadingIcon = leadingIcon;
                currentTrailingIcon = trailingIcon;
                currentPrefix = prefix;
                currentSuffix = suffix;
                currentSupportingText = supportingText;
                defaultedKeyboardOptions = keyboardOptions;
                currentShape = shape;
                currentColors = colors;
                currentVisualTransformation = visualTransformation;
                currentKeyboardActions = keyboardActions;
                currentInteractionSource = interactionSource;
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if ((defaultFlags & 8) != 0) {
                    // The container falls back to the theme colour scheme's surface colour; this
                    // must run before the colors default below, which reuses containerColor.
                    containerColor = MaterialTheme.INSTANCE.getColorScheme(restartComposer, MaterialTheme.$stable).getSurface();
                    dirty &= ~0x1c00;
                }
                if (contentPaddingDefault != 0) {
                    // 14 dp horizontal and 4 dp vertical padding; it is applied by the box inside
                    // the decoration, not by the decoration box itself.
                    currentContentPadding = PaddingKt.PaddingValues(Dp.dp(14), Dp.dp(4));
                } else {
                    currentContentPadding = contentPadding;
                }
                enabled = enabledDefault != 0 ? true : enabled;
                readOnly = readOnlyDefault != 0 ? false : readOnly;
                if ((defaultFlags & 0x80) != 0) {
                    // An omitted style is read from the text-style composition local, so the field
                    // follows whatever style encloses it.
                    currentTextStyle = (TextStyle) restartComposer.consume(TextKt.getLocalTextStyle());
                    dirty &= 0xfe3fffff;
                }
                // Omitted slot lambdas become null, which leaves those parts of the decoration
                // empty.
                currentLabel = labelDefault != 0 ? null : label;
                currentPlaceholder = placeholderDefault != 0 ? null : placeholder;
                currentLeadingIcon = leadingIconDefault != 0 ? null : leadingIcon;
                currentTrailingIcon = trailingIconDefault != 0 ? null : trailingIcon;
                currentPrefix = prefixDefault != 0 ? null : prefix;
                currentSuffix = suffixDefault != 0 ? null : suffix;
                currentSupportingText = supportingTextDefault != 0 ? null : supportingText;
                isError = isErrorDefault != 0 ? false : isError;
                currentVisualTransformation = visualTransformationDefault != 0 ? VisualTransformation.Companion.getNone() : visualTransformation;
                defaultedKeyboardOptions = keyboardOptionsDefault != 0 ? KeyboardOptions.Companion.getDefault() : keyboardOptions;
                currentKeyboardActions = keyboardActionsDefault != 0 ? KeyboardActions.Companion.getDefault() : keyboardActions;
                // singleLine is resolved before maxLines, because the maxLines default depends on
                // it.
                if (singleLineDefault != 0) {
                    singleLine = false;
                }
                // An omitted maxLines follows singleLine: with singleLine true it becomes 1,
                // otherwise Integer.MAX_VALUE, meaning no line limit; a passed value is kept as
                // given.
                maxLines = (defaultFlags & 0x100000) != 0 ? singleLine ? 1 : Integer.MAX_VALUE : maxLines;
                minLines = minLinesDefault != 0 ? 1 : minLines;
                if (interactionSourceDefault != 0) {
                    // The default interaction source is remembered in its own replace group, so
                    // the same instance, and with it focus and press state, survives
                    // recompositions; a new one is created only when the slot is empty.
                    restartComposer.startReplaceGroup(342506467);
                    Object remembered = restartComposer.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = InteractionSourceKt.MutableInteractionSource();
                        restartComposer.updateRememberedValue(remembered);
                    }
                    currentInteractionSource = (MutableInteractionSource) remembered;
                    restartComposer.endReplaceGroup();
                } else {
                    currentInteractionSource = interactionSource;
                }
                // The default shape uses 12 dp corners, matching the background the decoration box
                // draws.
                currentShape = (defaultFlags & 0x800000) != 0 ? RoundedCornerShapeKt.RoundedCornerShape(Dp.dp(12)) : shape;
                if ((0x1000000 & defaultFlags) != 0) {
                    TextFieldDefaults textFieldDefaults = TextFieldDefaults.INSTANCE;
                    Color.Companion colorCompanion = Color.Companion;
                    long transparent1 = colorCompanion.getTransparent();
                    long transparent2 = colorCompanion.getTransparent();
                    long transparent3 = colorCompanion.getTransparent();
                    long transparent4 = colorCompanion.getTransparent();
                    // The default colors pass containerColor into two slots and transparent into
                    // six others; the flag arguments carry containerColor's change bits, shifted
                    // into the fields of the fifth and sixth parameters, and mark the two adjacent
                    // transparent slots as static (0xd80000).
                    currentColors = textFieldDefaults.colors(0L, 0L, 0L, 0L, containerColor, containerColor,
                            colorCompanion.getTransparent(), transparent4, 0L, 0L, null, transparent1, transparent2,
                            colorCompanion.getTransparent(), transparent3, 0L, 0L, 0L, 0L, 0L,
                            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                            restartComposer, dirty << 3 & 0xe000 | 0xd80000 | 0x70000 & dirty << 6, 28080, 0, 0, 3072,
                            2147452687, 4095);
                } else {
                    currentColors = colors;
                }
            }
            // From here on every local holds a resolved value, whether it came from the caller,
            // from a default or from a restart.
            restartComposer.endDefaults();
            // Tracing runs only while a trace is active, and every start below is matched by a
            // traceEventEnd on the same path.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(682539528, dirty, dirty1, "com.example.app.core.ui.common.TextInput (TextInput.kt:74)");
            }
            long styleColor = currentTextStyle.getColor();
            // 16 is the unspecified colour: fall back to the colours' text colour.
            long textColor = styleColor == 16L ? currentColors.getFocusedTextColor() : styleColor;
            // The merge applies only the colour chosen above; the other fields of the style being
            // merged are left unset, so the resolved style keeps its own values.
            final TextStyle mergedTextStyle = currentTextStyle.merge(new TextStyle(textColor, 0L, null, null, null, null, null, 0L,
                    null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null));
            // Holding the cursor colour in updated state lets the field lambda read the current
            // value at draw time even when the remembered lambda itself is not recreated; isError
            // picks the error cursor colour.
            final State cursorColorState = SnapshotStateKt.rememberUpdatedState(
                    Color.box(isError ? currentColors.getErrorCursorColor() : currentColors.getCursorColor()), restartComposer, 0);
            // Text selection handles and highlight take their colours from the resolved colors
            // through this composition local, for the whole field.
            ProvidedValue selectionColors = u0.TextSelectionColorsKt.getLocalTextSelectionColors()
                    .provides(currentColors.getTextSelectionColors());
            // The anonymous classes below may capture only effectively final locals, so every
            // resolved value is copied into a final variable first.
            final boolean finalReadOnly = readOnly;
            final KeyboardOptions finalKeyboardOptions = defaultedKeyboardOptions;
            final Modifier finalModifier = currentModifier;
            final boolean finalEnabled = enabled;
            final KeyboardActions finalKeyboardActions = currentKeyboardActions;
            final boolean finalSingleLine = singleLine;
            final int finalMaxLines = maxLines;
            final int finalMinLines = minLines;
            final VisualTransformation finalVisualTransformation = currentVisualTransformation;
            final MutableInteractionSource finalInteractionSource = currentInteractionSource;
            final boolean finalIsError = isError;
            final Function2 finalLabel = currentLabel;
            final Function2 finalPlaceholder = currentPlaceholder;
            final Function2 finalLeadingIcon = currentLeadingIcon;
            final Function2 finalTrailingIcon = currentTrailingIcon;
            final Function2 finalPrefix = currentPrefix;
            final Function2 finalSuffix = currentSuffix;
            final Function2 finalSupportingText = currentSupportingText;
            final Shape finalShape = currentShape;
            final TextFieldColors finalColors = currentColors;
            final long finalContainerColor = containerColor;
            final PaddingValues finalContentPadding = currentContentPadding;
            // The field lambda is remembered under a fixed key, so its instance stays stable
            // across recompositions and the composer can skip it.
            CompositionLocalKt.CompositionLocalProvider(selectionColors, ComposableLambdaKt.rememberComposableLambda(-1522774328, true, new Function2() {
                public final void invoke(Composer fieldComposer, int changed) {
                    // Skips when bit 0 is clear and bit 1 is set and the composer allows it; the
                    // lambda captures only final copies, so its own output is stable.
                    if ((changed & 3) == 2 && fieldComposer.getSkipping()) {
                        fieldComposer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1522774328, changed, -1,
                                "com.example.app.core.ui.common.TextInput.<anonymous> (TextInput.kt:83)");
                    }
                    // The field gets at least the default minimum width; the 2 in the mask leaves
                    // the minimum height at its default.
                    Modifier fieldModifier = SizeKt.defaultMinSize$default(finalModifier, TextFieldDefaults.INSTANCE.getMinWidth(), 0.0F, 2, null);
                    // The cursor is drawn with a solid brush in the colour held in the state
                    // above.
                    SolidColor cursorBrush = new SolidColor(((Color) cursorColorState.getValue()).unbox(), null);
                    // value and onValueChange go straight to the basic field, so the caller owns
                    // the text and must feed back each edit for it to show up.
                    BasicTextFieldKt.BasicTextField(value, onValueChange, fieldModifier, finalEnabled, finalReadOnly, mergedTextStyle,
                            finalKeyboardOptions, finalKeyboardActions, finalSingleLine, finalMaxLines, finalMinLines,
                            finalVisualTransformation, null, finalInteractionSource, cursorBrush,
                            ComposableLambdaKt.rememberComposableLambda(2086505349, true, new Function3() {
                                // The decoration receives innerTextField, the editable text
                                // itself, and has to place it exactly once.
                                public final void invoke(final Function2 innerTextField, Composer decorationComposer, int changed1) {
                                    Intrinsics.checkNotNullParameter(innerTextField, "innerTextField");
                                    // innerTextField is compared by identity, and its field is set
                                    // only if the decoration's caller left it zero.
                                    if ((changed1 & 6) == 0) {
                                        changed1 |= decorationComposer.changedInstance(innerTextField) ? 4 : 2;
                                    }
                                    // Skips when innerTextField is unchanged and the composer
                                    // allows skipping.
                                    if ((changed1 & 0x13) == 18 && decorationComposer.getSkipping()) {
                                        decorationComposer.skipToGroupEnd();
                                        return;
                                    }
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventStart(2086505349, changed1, -1,
                                                "com.example.app.core.ui.common.TextInput.<anonymous>.<anonymous> (TextInput.kt:109)");
                                    }
                                    TextFieldDefaults textFieldDefaults = TextFieldDefaults.INSTANCE;
                                    // The decoration box gets zero padding, because the container
                                    // padding is applied by the inner box instead.
                                    PaddingValues noPadding = PaddingKt.PaddingValues(Dp.dp(0));
                                    // The decoration box lays out label, placeholder, icons,
                                    // prefix, suffix and supporting text around the content below;
                                    // it gets the same enabled, singleLine, transformation,
                                    // interaction source and isError values as the field, so both
                                    // react to the same state.
                                    textFieldDefaults.DecorationBox(value, ComposableLambdaKt.rememberComposableLambda(1196033588, true, new Function2() {
                                        public final void invoke(Composer boxComposer, int changed2) {
                                            if ((changed2 & 3) == 2 && boxComposer.getSkipping()) {
                                                boxComposer.skipToGroupEnd();
                                                return;
                                            }
                                            if (ComposerKt.isTraceInProgress()) {
                                                ComposerKt.traceEventStart(1196033588, changed2, -1,
                                                        "com.example.app.core.ui.common.TextInput.<anonymous>.<anonymous>.<anonymous> (TextInput.kt:114)");
                                            }
                                            // background comes before padding in the chain, so the
                                            // rounded colour fills the padded area as well and the
                                            // text sits inside it.
                                            Modifier boxModifier = PaddingKt.padding(BackgroundKt.background(Modifier.Companion,
                                                    finalContainerColor, RoundedCornerShapeKt.RoundedCornerShape(Dp.dp(12))), finalContentPadding);
                                            Alignment contentAlignment = Alignment.Companion.getTopStart();
                                            Function2 content = innerTextField;
                                            // The content is placed at the top start of the box,
                                            // and the child's minimum size is not tied to the
                                            // box's.
                                            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(contentAlignment, false);
                                            // The steps below emit a single layout node and set
                                            // its measure policy, composition locals, key hash and
                                            // modifier.
                                            int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(boxComposer, 0);
                                            CompositionLocalMap localMap = boxComposer.getCurrentCompositionLocalMap();
                                            Modifier materializedModifier = ComposedModifierKt.materializeModifier(boxComposer, boxModifier);
                                            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                                            Function0 factory = nodeCompanion.getConstructor();
                                            // Reports an invalid applier when the composer has
                                            // none, before any node is created.
                                            if (!Objects.nonNull(boxComposer.getApplier())) {
                                                ComposablesKt.invalidApplier();
                                            }
                                            boxComposer.startReusableNode();
                                            // On first insertion a new node is built from the
                                            // factory; on recomposition the existing node is
                                            // reused in place.
                                            if (boxComposer.getInserting()) {
                                                boxComposer.createNode(factory);
                                            } else {
                                                boxComposer.useNode();
                                            }
                                            Composer updater = Updater.create(boxComposer);
                                            Updater.set(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
                                            Updater.set(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
                                            Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
                                            // The key hash is written only when the node is new or
                                            // the remembered hash differs, which avoids setting it
                                            // again on every recomposition.
                                            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), compositeKeyHash)) {
                                                updater.updateRememberedValue(compositeKeyHash);
                                                updater.apply(compositeKeyHash, setCompositeKeyHash);
                                            }
                                            Updater.set(updater, materializedModifier, nodeCompanion.getSetModifier());
                                            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
                                            // The inner text field is the only child, and it is
                                            // composed while this node is open, before endNode
                                            // closes it.
                                            content.invoke(boxComposer, 0);
                                            boxComposer.endNode();
                                            if (ComposerKt.isTraceInProgress()) {
                                                ComposerKt.traceEventEnd();
                                            }
                                        }

                                        // Untyped entry point: unboxes the composer and flags,
                                        // calls the typed invoke and returns Unit.
                                        @Override
                                        public Object invoke(Object composerObj, Object changedObj) {
                                            invoke((Composer) composerObj, ((Number) changedObj).intValue());
                                            return Unit.INSTANCE;
                                        }
                                    }, decorationComposer, 54), finalEnabled, finalSingleLine, finalVisualTransformation,
                                            finalInteractionSource, finalIsError, finalLabel, finalPlaceholder, finalLeadingIcon,
                                            finalTrailingIcon, finalPrefix, finalSuffix, finalSupportingText, finalShape, finalColors,
                                            noPadding, null, decorationComposer, 48, 102236160, 131072);
                                    if (ComposerKt.isTraceInProgress()) {
                                        ComposerKt.traceEventEnd();
                                    }
                                }

                                // Untyped entry point of the decoration lambda: casts the three
                                // arguments and delegates to the typed invoke.
                                @Override
                                public Object invoke(Object innerTextFieldObj, Object composerObj, Object changedObj) {
                                    invoke((Function2) innerTextFieldObj, (Composer) composerObj, ((Number) changedObj).intValue());
                                    return Unit.INSTANCE;
                                }
                            }, fieldComposer, 54), fieldComposer, 0, 196608, 4096);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                // Untyped entry point of the field lambda, used when the provider invokes its
                // content.
                @Override
                public Object invoke(Object composerObj, Object changedObj) {
                    invoke((Composer) composerObj, ((Number) changedObj).intValue());
                    return Unit.INSTANCE;
                }
            }, restartComposer, 54), restartComposer, ProvidedValue.$stable | 0x30);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // Copies the final locals back, so the restart lambda below sees the same resolved
            // values on this path as on the other two.
            currentModifier = finalModifier;
            currentKeyboardOptions = finalKeyboardOptions;
            readOnly = finalReadOnly;
        }
        // A restart scope is registered only when endRestartGroup returns one.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // Recompose with the same arguments.
            final Modifier modifier2 = currentModifier;
            final long containerColor2 = containerColor;
            final PaddingValues contentPadding2 = currentContentPadding;
            final boolean enabled2 = enabled;
            final boolean readOnly2 = readOnly;
            final TextStyle textStyle2 = currentTextStyle;
            final Function2 label2 = currentLabel;
            final Function2 placeholder2 = currentPlaceholder;
            final Function2 leadingIcon2 = currentLeadingIcon;
            final Function2 trailingIcon2 = currentTrailingIcon;
            final Function2 prefix2 = currentPrefix;
            final Function2 suffix2 = currentSuffix;
            final Function2 supportingText2 = currentSupportingText;
            final boolean isError2 = isError;
            final VisualTransformation visualTransformation2 = currentVisualTransformation;
            final KeyboardOptions keyboardOptions2 = currentKeyboardOptions;
            final KeyboardActions keyboardActions2 = currentKeyboardActions;
            final boolean singleLine2 = singleLine;
            final int maxLines2 = maxLines;
            final int minLines2 = minLines;
            final MutableInteractionSource interactionSource2 = currentInteractionSource;
            final Shape shape2 = currentShape;
            final TextFieldColors colors2 = currentColors;
            // defaultFlags is passed unchanged, so defaulted arguments are still known as omitted, but the
            // captured values are already resolved.
            scope.updateScope((composer2, changed) -> textInputWithDefaults(value, onValueChange, modifier2, containerColor2,
                    contentPadding2, enabled2, readOnly2, textStyle2, label2, placeholder2, leadingIcon2, trailingIcon2,
                    prefix2, suffix2, supportingText2, isError2, visualTransformation2, keyboardOptions2, keyboardActions2,
                    singleLine2, maxLines2, minLines2, interactionSource2, shape2, colors2, changedFlags, changedFlags1, changedFlags2, defaultFlags,
                    (Composer) composer2, (Integer) changed));
        }
    }

    /**
     * Restart entry: setting bit 0 of changedFlags makes the defaults branch keep the resolved values, and
     * updateChangedFlags recomputes the stored change fields for the restart.
     */
    private static final Unit textInputWithDefaults(String value, Function1 onValueChange, Modifier modifier, long containerColor,
                                                    PaddingValues contentPadding, boolean enabled, boolean readOnly,
                                                    TextStyle textStyle, Function2 label, Function2 placeholder,
                                                    Function2 leadingIcon, Function2 trailingIcon, Function2 prefix,
                                                    Function2 suffix, Function2 supportingText, boolean isError,
                                                    VisualTransformation visualTransformation, KeyboardOptions keyboardOptions,
                                                    KeyboardActions keyboardActions, boolean singleLine, int maxLines,
                                                    int minLines, MutableInteractionSource interactionSource, Shape shape,
                                                    TextFieldColors colors, int changedFlags, int changedFlags1, int changedFlags2, int defaultFlags, Composer composer,
                                                    int changed) {
        // Sets bit 0 on the first word only, the one that marks a resolved restart, and passes
        // every word through updateChangedFlags before re-entering textInput.
        textInput(value, onValueChange, modifier, containerColor, contentPadding, enabled, readOnly, textStyle, label,
                placeholder, leadingIcon, trailingIcon, prefix, suffix, supportingText, isError, visualTransformation,
                keyboardOptions, keyboardActions, singleLine, maxLines, minLines, interactionSource, shape, colors, composer,
                RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(changedFlags1),
                RecomposeScopeImplKt.updateChangedFlags(changedFlags2), defaultFlags);
        // Returns Unit so the method can serve as the body of the restart lambda.
        return Unit.INSTANCE;
    }
}
