/*
 * Holds the decoration arguments that LmsSimpleTextField captures after resolving its defaults,
 * and replays them when the text field calls back with its inner text field lambda. drawDecoration
 * settles the change marker for that lambda, builds an optional placeholder lambda from
 * PlaceholderText, and hands everything, with a zero-dp padding, to TextFieldDefaultsImpl.a.b.
 */
package app.ui.general;

import B0.Composer;
import B0.ComposerKt;

import D1.TextFieldDefaults;

import J0.ComposableLambda;
import J0.ComposableLambdaKt;

import K1.Dp;

import Pf.Unit;

import W0.TextFieldStyle;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingKt;

import eg.ComposableFunction3;
import eg.Function2;

import fg.Intrinsics;

import h0.PaddingValues;

import y0.TextFieldColors;
import y0.TextFieldDefaultsImpl;

/**
 * Fields are final and set only in the constructor; LmsSimpleTextField builds a fresh instance
 * each time its content lambda runs.
 */
final class DecorationContent implements ComposableFunction3 {
    final String placeholder;
    final String value;
    final boolean enabled;
    final boolean isError;
    final TextFieldDefaults defaults;
    final MutableInteractionSource interactionSource;
    final boolean singleLine;
    final Function2 label;
    final Function2 leadingIcon;
    final Function2 trailingIcon;
    final Function2 prefix;
    final Function2 suffix;
    final Function2 supportingText;
    final TextFieldStyle textFieldStyle;
    final TextFieldColors colors;

    DecorationContent(String placeholder, String value, boolean enabled, boolean isError, TextFieldDefaults defaults,
            MutableInteractionSource interactionSource, boolean singleLine, Function2 label, Function2 leadingIcon,
            Function2 trailingIcon, Function2 prefix, Function2 suffix, Function2 supportingText,
            TextFieldStyle textFieldStyle, TextFieldColors colors) {
        this.placeholder = placeholder;
        this.value = value;
        this.enabled = enabled;
        this.isError = isError;
        this.defaults = defaults;
        this.interactionSource = interactionSource;
        this.singleLine = singleLine;
        this.label = label;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.prefix = prefix;
        this.suffix = suffix;
        this.supportingText = supportingText;
        this.textFieldStyle = textFieldStyle;
        this.colors = colors;
    }

    /**
     * Bits 1-2 of $changed are the slot for innerTextField; when the caller left them at zero, 4
     * is filled in if $composer.F returns true and 2 otherwise.
     */
    public final void drawDecoration(Function2 innerTextField, Composer $composer, int $changed) {
        Intrinsics.i(innerTextField, "innerTextField");
        if (($changed & 6) == 0) {
            $changed |= $composer.F(innerTextField) ? 4 : 2;
        }
        // 0x13 keeps bit 0 and bits 1 and 4, and the early return needs exactly bits 1 and 4:
        // $changed 18 (2 | 16) returns here if $composer.j() is true, while 20 (4 | 16) masks to
        // 16 and draws.
        if (($changed & 0x13) == 18 && $composer.j()) {
            $composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(17437686, $changed, -1,
                    "com.example.app.module.payment.ui.view.general.LmsSimpleTextField.<anonymous>.<anonymous> (LmsTextField.kt:215)");
        }
        TextFieldDefaultsImpl textFieldDefaultsImpl = TextFieldDefaultsImpl.a;
        String placeholderText = placeholder;
        $composer.V(-49051800);
        // A null placeholder gives a null lambda; key -1135491550 matches the key PlaceholderText
        // uses in its own trace call.
        ComposableLambda composableLambda = placeholderText == null ? null
                : ComposableLambdaKt.d(-1135491550, true, new PlaceholderText(placeholderText), $composer, 54);
        $composer.P();
        PaddingValues paddingValues = PaddingKt.a(Dp.q(0));
        // $changed << 3 & 0x70 moves the innerTextField marker from bits 1-2 to bits 4-5, the slot
        // this code gives a second argument: 4 becomes 32, 2 becomes 16, and bit 0 drops out.
        textFieldDefaultsImpl.b(value, innerTextField, enabled, isError, defaults, interactionSource, singleLine,
                label, composableLambda, leadingIcon, trailingIcon, prefix, suffix, supportingText, textFieldStyle,
                colors, paddingValues, null, $composer, $changed << 3 & 0x70, 102236160, 131072);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    /**
     * Casts the three arguments in order, unboxing next through Number, and returns Unit.a; a
     * wrong argument type fails with ClassCastException.
     */
    @Override
    public Object t(Object object, Object object2, Object next) {
        this.drawDecoration((Function2) object, (Composer) object2, ((Number) next).intValue());
        return Unit.a;
    }
}
