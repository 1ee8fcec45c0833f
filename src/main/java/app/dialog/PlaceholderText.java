/*
 * Draws the placeholder string of SimpleTextField through w0_2.b, using the theme text style from
 * c(...).a(), the colour from a(...).o() and a modifier made by a_2.a with 0.6F.
 * DecoratedFieldContent creates one only for a non-null placeholder.
 */
package app.dialog;

import B0.m_2;
import B0.p_2;

import kotlin.Unit;

import T0.a_2;

import androidx.compose.ui.Modifier;

import eg.n_2;

import y0.B_2;
import y0.w0_2;

import y1.T_2;

final class PlaceholderText implements n_2 {
    final String placeholder;

    PlaceholderText(String placeholder) {
        this.placeholder = placeholder;
    }

    public final void compose(m_2 composer, int changed) {
        // Redrawing is skipped only when changed holds 2 in bits 0-1 and composer.j() returns
        // true. The string is fixed at construction, so a new text needs a new instance.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (p_2.H()) {
            p_2.P(255463702, changed, -1,
                    "com.example.school.module.lms.ui.view.general.LmsSimpleTextField.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LmsTextField.kt:217)");
        }
        B_2 theme = B_2.a;
        int themeFlags = B_2.b;
        T_2 style = theme.c(composer, themeFlags).a();
        long color = theme.a(composer, themeFlags).o();
        Modifier modifier = a_2.a(Modifier.a_5, 0.6F);
        w0_2.b(placeholder, modifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                composer, 48, 0, 65528);
        if (p_2.H()) {
            p_2.O();
        }
    }

    @Override
    public Object invoke(Object first, Object second) {
        compose((m_2) first, ((Number) second).intValue());
        return Unit.INSTANCE;
    }
}
