/*
 * Builds the decoration for LmsTextField. decorate receives the editable inner text as
 * innerTextField and passes the captured value, flags, slots, style and colours to t0_2.a.b, but
 * first wraps innerTextField in a BorderedInnerField instead of passing it as is. LmsTextField's
 * inner lambda creates one on each pass and hands it to p0.e_2.a through d_2.d under key
 * -1347912999, the same key decorate gives p_2.P. The generic t entry point unboxes its three
 * arguments and forwards them to decorate.
 */
package app.dialog;

import B0.m_2;
import B0.p_2;

import D1.f0_2;

import J0.d_2;

import K1.i_2;

import kotlin.Unit;

import W0.F1_2;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.Modifier;

import eg.n_2;

import h0.C_2;

import y0.s0_2;
import y0.t0_2;

final class BorderedFieldContent implements eg.o_2 {
    final String value;
    final boolean enabled;
    final boolean singleLine;
    final f0_2 defaults;
    final MutableInteractionSource interactionSource;
    final boolean isError;
    final n_2 label;
    final n_2 placeholder;
    final n_2 leadingIcon;
    final n_2 trailingIcon;
    final n_2 prefix;
    final n_2 suffix;
    final n_2 supportingText;
    final F1_2 textFieldStyle;
    final s0_2 textFieldColors;
    /**
     * Only forwarded to BorderedInnerField, which applies it after its own chain built from the
     * 48, 1, 16 and 4 values; LmsTextField's outer modifier never reaches this class.
     */
    final Modifier innerModifier;

    BorderedFieldContent(String value, boolean enabled, boolean singleLine, f0_2 defaults,
            MutableInteractionSource interactionSource, boolean isError, n_2 label, n_2 placeholder,
            n_2 leadingIcon, n_2 trailingIcon, n_2 prefix, n_2 suffix, n_2 supportingText, F1_2 textFieldStyle,
            s0_2 textFieldColors, Modifier innerModifier) {
        this.value = value;
        this.enabled = enabled;
        this.singleLine = singleLine;
        this.defaults = defaults;
        this.interactionSource = interactionSource;
        this.isError = isError;
        this.label = label;
        this.placeholder = placeholder;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.prefix = prefix;
        this.suffix = suffix;
        this.supportingText = supportingText;
        this.textFieldStyle = textFieldStyle;
        this.textFieldColors = textFieldColors;
        this.innerModifier = innerModifier;
    }

    /**
     * innerTextField must be non-null; the changed word carries a three-bit slot for it at bits
     * 1-3, with bit 0 and the higher bits passed through from the caller.
     */
    public final void decorate(n_2 innerTextField, m_2 composer, int changed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(innerTextField, "innerTextField");
        // The slot is filled only when the caller left it empty: 4 if composer.F(innerTextField)
        // returns true, 2 otherwise.
        if ((changed & 6) == 0) {
            changed |= composer.F(innerTextField) ? 4 : 2;
        }
        // Mask 0x13 reads bits 0, 1 and 4, and 18 needs bits 1 and 4 set with bit 0 clear, so a
        // slot holding 4 always runs the body; only when composer.j() is also true is composer.L()
        // called and the body left out.
        if ((changed & 0x13) == 18 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-1347912999, changed, -1,
                    "com.example.school.module.lms.ui.view.general.LmsTextField.<anonymous>.<anonymous> (LmsTextField.kt:105)");
        }
        t0_2 textFieldDefaults = t0_2.a;
        // Zero padding on every side is built from i_2.q(0) and passed as the contentPadding
        // argument of b.
        C_2 contentPadding = androidx.compose.foundation.layout.o_2.a(i_2.q(0));
        // The flag word 48 is fixed here, whereas DecoratedFieldContent shifts its changed word
        // into that position; the wrapper's d_2.d key 1435266378 matches the one
        // BorderedInnerField gives p_2.P.
        textFieldDefaults.b(value,
                d_2.d(1435266378, true, new BorderedInnerField(isError, innerModifier, innerTextField), composer, 54),
                enabled, singleLine, defaults, interactionSource, isError, label, placeholder, leadingIcon,
                trailingIcon, prefix, suffix, supportingText, textFieldStyle, textFieldColors, contentPadding, null,
                composer, 48, 102236160, 131072);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object first, Object second, Object third) {
        // A third argument that is not a Number, or a first or second argument of another type,
        // fails with ClassCastException before decorate runs.
        decorate((n_2) first, (m_2) second, ((Number) third).intValue());
        return Unit.INSTANCE;
    }
}
