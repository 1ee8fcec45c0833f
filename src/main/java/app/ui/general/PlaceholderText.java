/*
 * Draws the placeholder string for DecorationContent, which creates it only when its placeholder
 * is non-null.
 */
package app.ui.general;

import B0.Composer;
import B0.ComposerKt;

import C1.FontFamily;
import C1.FontFamilyFactory;
import C1.FontListFontFamily;

import K1.TextUnitKt;

import Pf.Unit;

import T0.AlphaModifier;

import W0.Color2;

import res.ids.ViewIds;

import androidx.compose.ui.Modifier;

import eg.Function2;

import y0.TextKt;

final class PlaceholderText implements Function2 {
    final String placeholder;

    PlaceholderText(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns early when bit 0 is clear, bit 1 is set and $composer.j() is true; otherwise it
     * draws the text with a font family built from ViewIds.viewIdD, size from TextUnitKt.f(14),
     * color Color2.b.a() and AlphaModifier.a at 0.3F.
     */
    public final void drawPlaceholder(Composer $composer, int $changed) {
        if (($changed & 3) == 2 && $composer.j()) {
            $composer.L();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-1135491550, $changed, -1,
                    "com.example.app.module.payment.ui.view.general.LmsSimpleTextField.<anonymous>.<anonymous>.<anonymous>.<anonymous> (LmsTextField.kt:221)");
        }
        FontFamily fontFamily = FontFamilyFactory.a(FontListFontFamily.b(ViewIds.viewIdD, null, 0, 0, 14, null));
        long fontSize = TextUnitKt.f(14);
        long color = Color2.b.a();
        Modifier modifier = AlphaModifier.a(Modifier.a_5, 0.3F);
        TextKt.b(placeholder, modifier, color, fontSize, null, null, fontFamily, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, $composer, 3504, 0, 130992);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    /**
     * Casts the composer, unboxes next through Number, and returns Unit.a.
     */
    @Override
    public Object invoke(Object object, Object next) {
        this.drawPlaceholder((Composer) object, ((Number) next).intValue());
        return Unit.a;
    }
}
