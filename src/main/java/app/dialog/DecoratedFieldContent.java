/*
 * Builds the decoration for SimpleTextField. decorate receives the editable inner text as
 * innerTextField and passes it unchanged, with the captured value, flags, slots, style and
 * colours, to t0_2.a.b. The placeholder arrives as a plain String and becomes a PlaceholderText
 * slot only when it is non-null. SimpleTextField's inner lambda creates one per pass and hands it
 * to p0.e_2.a via d_2.d under key -2041943830. The generic t entry point unboxes its three
 * arguments and forwards them to decorate.
 */
package app.dialog;

import B0.m_2;
import B0.p_2;

import D1.f0_2;

import J0.b_2;
import J0.d_2;

import K1.i_2;

import kotlin.Unit;

import W0.F1_2;

import androidx.compose.foundation.interaction.MutableInteractionSource;

import eg.n_2;

import h0.C_2;

import y0.s0_2;
import y0.t0_2;

final class DecoratedFieldContent implements eg.o_2 {
    /**
     * Null here means the placeholder argument given to b is null; any other string gets a
     * PlaceholderText built around it.
     */
    final String placeholder;
    final String value;
    final boolean enabled;
    final boolean singleLine;
    final f0_2 defaults;
    final MutableInteractionSource interactionSource;
    final boolean isError;
    final n_2 label;
    final n_2 leadingIcon;
    final n_2 trailingIcon;
    final n_2 prefix;
    final n_2 suffix;
    final n_2 supportingText;
    final F1_2 textFieldStyle;
    final s0_2 textFieldColors;

    DecoratedFieldContent(String placeholder, String value, boolean enabled, boolean singleLine, f0_2 defaults,
            MutableInteractionSource interactionSource, boolean isError, n_2 label, n_2 leadingIcon,
            n_2 trailingIcon, n_2 prefix, n_2 suffix, n_2 supportingText, F1_2 textFieldStyle,
            s0_2 textFieldColors) {
        this.placeholder = placeholder;
        this.value = value;
        this.enabled = enabled;
        this.singleLine = singleLine;
        this.defaults = defaults;
        this.interactionSource = interactionSource;
        this.isError = isError;
        this.label = label;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.prefix = prefix;
        this.suffix = suffix;
        this.supportingText = supportingText;
        this.textFieldStyle = textFieldStyle;
        this.textFieldColors = textFieldColors;
    }

    public final void decorate(n_2 innerTextField, m_2 composer, int changed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(innerTextField, "innerTextField");
        // Fills innerTextField's slot at bits 1-3 only when the caller left it empty: 4 if
        // composer.F(innerTextField) returns true, 2 otherwise.
        if ((changed & 6) == 0) {
            changed |= composer.F(innerTextField) ? 4 : 2;
        }
        // Mask 0x13 against 18 needs bits 1 and 4 set and bit 0 clear, so a slot holding 4 always
        // runs the body.
        if ((changed & 0x13) == 18 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(-2041943830, changed, -1,
                    "com.example.school.module.lms.ui.view.general.LmsSimpleTextField.<anonymous>.<anonymous> (LmsTextField.kt:211)");
        }
        t0_2 textFieldDefaults = t0_2.a;
        String placeholderText = placeholder;
        // The composer.V(-243550570) and composer.P() pair surrounds the null test, so both
        // outcomes pass through the same group.
        composer.V(-243550570);
        b_2 placeholderContent = placeholderText == null ? null
                : d_2.d(255463702, true, new PlaceholderText(placeholderText), composer, 54);
        composer.P();
        C_2 contentPadding = androidx.compose.foundation.layout.o_2.a(i_2.q(0));
        // changed << 3 & 0x70 moves innerTextField's slot from bits 1-3 to bits 4-6, the slot of
        // b's second argument. For example, changed 4 gives 32 and changed 2 gives 16, while bits
        // outside that slot are dropped.
        textFieldDefaults.b(value, innerTextField, enabled, singleLine, defaults, interactionSource, isError, label,
                placeholderContent, leadingIcon, trailingIcon, prefix, suffix, supportingText, textFieldStyle,
                textFieldColors, contentPadding, null, composer, changed << 3 & 0x70, 102236160, 131072);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object t(Object first, Object second, Object third) {
        // The casts throw ClassCastException on arguments of other types, and a null third
        // argument throws NullPointerException at intValue().
        decorate((n_2) first, (m_2) second, ((Number) third).intValue());
        return Unit.INSTANCE;
    }
}
