/*
 * Content lambda that shows one hint string as text, with 13 from TextUnitKt.f and Modifier.a_5
 * passed through AlphaKt.a at 0.6F. fieldInput creates it only when its hint is not null.
 */
package app.ui.common;

import B0.Composer;
import B0.ComposerKt;

import K1.TextUnitKt;

import T0.AlphaKt;

import androidx.compose.ui.Modifier;

import eg.Function2;

import y0.TextKt;

import Pf.Unit;

final class FieldHint implements Function2 {
   /**
    * Set once in the constructor and read on every render.
    */
   final String hint;

   FieldHint(String hint) {
      this.hint = hint;
   }

   public final void render(Composer composer, int i) {
      // When (i & 3) == 2 and j() holds, L() is called and nothing is drawn.
      if ((i & 3) == 2 && composer.j()) {
         composer.L();
      } else {
         if (ComposerKt.H()) {
            ComposerKt.P(422225405, i, -1, "com.example.app.core.ui.common.FieldInput.<anonymous>.<anonymous>.<anonymous> (Field.kt:68)");
         }

         TextKt.b(
            this.hint,
            AlphaKt.a(Modifier.a_5, 0.6F),
            0L,
            TextUnitKt.f(13),
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            3120,
            0,
            131060
         );
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }
   }

   @Override
   public Object invoke(Object o, Object o2) {
      this.render((Composer)o, (Integer)o2);
      return Unit.a;
   }
}
