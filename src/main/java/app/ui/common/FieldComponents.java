package app.ui.common;

import B0.ComposablesKt;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;
import B0.Updater;

import C1.FontWeight;

import J0.ComposableLambdaKt;

import K1.Dp;
import K1.TextUnitKt;

import P0.Alignment;

import W0.Color;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import eg.Function2;

import f0.InteractionSourceKt;

import fg.Intrinsics;

import h0.Arrangement;
import h0.RowKt;
import h0.RowScope;
import h0.RowScopeInstance;
import h0.SpacerKt;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.MeasurePolicy;

import o1.ComposeUiNode;

import p0.KeyboardActions;
import p0.KeyboardOptions;

import Pf.Unit;

import res.Drawables;

import t1.PainterResources_androidKt;

import y0.IconKt;
import y0.MaterialTheme;
import y0.TextKt;

import y1.TextStyle;

/**
 * Text field and picker rows that share one rounded, padded box. Each method keeps one flag slot
 * of three bits per parameter, starting at bit 1; bit 0 forces the body to run.
 */
public abstract class FieldComponents {
   /**
    * Bit 1 of i2 marks modifier as defaulted and bit 2 marks content; i holds the caller's flags
    * for each slot.
    */
   private static final void fieldBase(Modifier modifier, final Function2 content, Composer composer, final int i, final int i2) {
      Modifier modifier2;
      int i3;
      composer = composer.i(195685584);
      int i4 = i2 & 1;
      if (i4 != 0) {
         // A defaulted modifier gets 6 in its slot, which passes the skip test below without
         // calling U.
         i3 = i | 6;
         modifier2 = modifier;
      } else if ((i & 6) == 0) {
         modifier2 = modifier;
         i3 = composer.U(modifier2) ? 4 : 2;
         i3 |= i;
      } else {
         modifier2 = modifier;
         i3 = i;
      }
      if ((i2 & 2) != 0) {
         i3 |= 48;
      } else if ((i & 48) == 0) {
         // Content has to fill its slot at bits 4-6: 32 when F is true and 16 when it is false.
         i3 |= composer.F(content) ? 32 : 16;
      }
      // The body is skipped only when the slots AND 19 (0b10011) give exactly 18 and j() holds.
      // Bit 0 must be clear, so a call with i | 1 always runs the body.
      if ((i3 & 19) != 18 || !composer.j()) {
         if (i4 != 0) {
            modifier2 = Modifier.a_5;
         }

         if (ComposerKt.H()) {
            ComposerKt.P(195685584, i3, -1, "com.example.app.core.ui.common.FieldBase (Field.kt:35)");
         }

         // The full-width background and the 10 dp padding are built first, and modifier2 is
         // handed to e() on that result.
         Modifier paddedModifier = PaddingKt.i(
            RoundBackgroundKt.roundBackgroundAlt(
               SizeKt.h(Modifier.a_5, 0.0F, 1, null),
               MaterialTheme.a.a(composer, MaterialTheme.b).a(),
               false,
               composer,
               6,
               2
            ),
            Dp.q(10)
         ).e(modifier2);
         MeasurePolicy measurePolicy = BoxKt.g(Alignment.a.n(), false);
         int compositeKeyHash = ComposablesKt.a(composer, 0);
         CompositionLocalMap localMap = composer.s();
         Modifier materializedModifier = ComposedModifierKt.e(composer, paddedModifier);
         ComposeUiNode.Companion nodeCompanion = ComposeUiNode.x;
         Function0 nodeFactory = nodeCompanion.a();
         boolean z = composer.k() != null;
         if (!z) {
            ComposablesKt.c();
         }

         composer.I();
         if (composer.g()) {
            composer.K(nodeFactory);
         } else {
            composer.t();
         }

         Composer updater = Updater.a(composer);
         Updater.b(updater, measurePolicy, nodeCompanion.c());
         Updater.b(updater, localMap, nodeCompanion.e());
         Function2 setCompositeKeyHash = nodeCompanion.b();
         // The key hash is rewritten only on the g() path or when the stored value differs from
         // the one read above.
         if (updater.g() || !Intrinsics.d(updater.D(), compositeKeyHash)) {
            updater.u(compositeKeyHash);
            updater.c(compositeKeyHash, setCompositeKeyHash);
         }

         Updater.b(updater, materializedModifier, nodeCompanion.d());
         BoxScopeInstance boxScope = BoxScopeInstance.a;
         // This shifts the content slot down into slot 0. For example, 48 >> 3 = 6 and 6 & 14 = 6.
         content.invoke(composer, i3 >> 3 & 14);
         composer.w();
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      } else {
         composer.L();
      }

      ScopeUpdateScope updateScope = composer.l();
      if (updateScope != null) {
         // The restart captures modifier2 after defaulting. i2 still carries the default bit, so a
         // restart defaults it again.
         Modifier capturedModifier = modifier2;
         updateScope.a((composerObj, changedObj) -> fieldBaseAt(capturedModifier, content, i, i2, (Composer) composerObj, (Integer) changedObj));
      }
   }

   private static final Unit fieldBaseAt(Modifier modifier, Function2 content, int i, int i2, Composer composer, int i3) {
      // Setting bit 0 makes the skip test fail, so a scheduled restart always runs the body.
      fieldBase(modifier, content, composer, RecomposeScopeImplKt.a(i | 1), i2);
      return Unit.a;
   }

   /**
    * Text input inside the field box. value and onValueChange are required. i holds ten slots, i2
    * holds the keyboardActions slot, and bits 0-10 of i3 mark which parameters took their
    * defaults.
    */
   public static final void fieldInput(Modifier modifier, String value, Function1 onValueChange, boolean enabled, String hint, Function2 trailingIcon, boolean singleLine, int maxLines, int minLines, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, Composer composer, final int i, final int i2, final int i3) {
      int dirty1;
      int dirty2;
      int dirty3;
      int dirty4;
      int dirty5;
      int dirty6;
      int dirty;
      int dirtyExtra;
      Intrinsics.i(value, "value");
      Intrinsics.i(onValueChange, "onValueChange");
      Composer restartComposer = composer.i(-1325282499);
      int i8 = i3 & 1;
      if (i8 != 0) {
         dirty1 = i | 6;
      } else if ((i & 6) == 0) {
         dirty1 = i | (restartComposer.U(modifier) ? 4 : 2);
      } else {
         dirty1 = i;
      }

      if ((i3 & 2) != 0) {
         dirty1 |= 48;
      } else if ((i & 48) == 0) {
         dirty1 |= restartComposer.U(value) ? 32 : 16;
      }

      if ((i3 & 4) != 0) {
         dirty2 = dirty1 | 384;
      } else if ((i & 384) == 0) {
         dirty2 = dirty1 | (restartComposer.F(onValueChange) ? 256 : 128);
      } else {
         dirty2 = dirty1;
      }

      int i9 = i3 & 8;
      if (i9 != 0) {
         dirty3 = dirty2 | 3072;
      } else if ((i & 3072) == 0) {
         dirty3 = dirty2 | (restartComposer.a(enabled) ? 2048 : 1024);
      } else {
         dirty3 = dirty2;
      }

      int i10 = i3 & 16;
      if (i10 != 0) {
         dirty4 = dirty3 | 24576;
      } else if ((i & 24576) == 0) {
         dirty4 = dirty3 | (restartComposer.U(hint) ? 16384 : 8192);
      } else {
         dirty4 = dirty3;
      }

      int i11 = i3 & 32;
      if (i11 != 0) {
         dirty5 = dirty4 | 196608;
      } else if ((i & 196608) == 0) {
         dirty5 = dirty4 | (restartComposer.F(trailingIcon) ? 131072 : 65536);
      } else {
         dirty5 = dirty4;
      }

      int i12 = i3 & 64;
      if (i12 != 0) {
         dirty5 |= 1572864;
      } else if ((i & 1572864) == 0) {
         dirty5 |= restartComposer.a(singleLine) ? 1048576 : 524288;
      }

      // Unlike the other slots, a defaulted maxLines is not forced to its full slot. It gets
      // 4194304 here, because its real default depends on singleLine and is only computed further
      // down.
      if ((i & 12582912) == 0) {
         dirty6 = dirty5 | (((i3 & 128) == 0 && restartComposer.d(maxLines)) ? 8388608 : 4194304);
      } else {
         dirty6 = dirty5;
      }

      int i13 = i3 & 256;
      if (i13 != 0) {
         dirty6 |= 100663296;
      } else if ((i & 100663296) == 0) {
         dirty6 |= restartComposer.d(minLines) ? 67108864 : 33554432;
      }

      int i14 = i3 & 512;
      if (i14 != 0) {
         dirty = dirty6 | 805306368;
      } else if ((i & 805306368) == 0) {
         dirty = dirty6 | (restartComposer.U(keyboardOptions) ? 0x20000000 : 0x10000000);
      } else {
         dirty = dirty6;
      }

      int i15 = i3 & 1024;
      if (i15 != 0) {
         dirtyExtra = i2 | 6;
      } else if ((i2 & 6) == 0) {
         dirtyExtra = i2 | (restartComposer.U(keyboardActions) ? 4 : 2);
      } else {
         dirtyExtra = i2;
      }

      // 306783379 is 0x12492493 and 306783378 is 0x12492492. The body is skipped only if bit 0 is
      // clear, bit 3k+1 is set for all ten slots, keyboardActions reports 2 and j() holds.
      if ((dirty & 306783379) != 306783378 || (dirtyExtra & 3) != 2 || !restartComposer.j()) {
         restartComposer.G();
         // A restart passes i | 1 with the values captured below, which already hold their
         // defaults. Unless O() holds, those values are kept and not recomputed.
         if ((i & 1) == 0 || restartComposer.O()) {
            if (i8 != 0) {
               modifier = Modifier.a_5;
            }

            if (i9 != 0) {
               enabled = true;
            }

            if (i10 != 0) {
               hint = null;
            }

            if (i11 != 0) {
               trailingIcon = null;
            }

            if (i12 != 0) {
               singleLine = true;
            }

            // A single-line field defaults to one line, otherwise to no limit.
            if ((i3 & 128) != 0) {
               maxLines = singleLine ? 1 : Integer.MAX_VALUE;
               // -29360129 is ~0x1C00000. It clears the three maxLines bits (22-24), because the
               // value was computed here and not supplied by the caller.
               dirty &= -29360129;
            }

            if (i13 != 0) {
               minLines = 1;
            }

            if (i14 != 0) {
               keyboardOptions = KeyboardOptions.g.a();
            }

            if (i15 != 0) {
               keyboardActions = KeyboardActions.g.a();
            }
         } else {
            restartComposer.L();
            if ((i3 & 128) != 0) {
               // When defaults are not reapplied, the maxLines slot is still cleared so that it
               // matches the first-run path.
               dirty &= -29360129;
            }
         }

         restartComposer.x();
         if (ComposerKt.H()) {
            ComposerKt.P(-1325282499, dirty, dirtyExtra, "com.example.app.core.ui.common.FieldInput (Field.kt:61)");
         }

         // These copies are needed because the parameters may be reassigned above, and the
         // anonymous class can only capture effectively final locals.
         String hintValue = hint;
         boolean enabledValue = enabled;
         Function2 trailingIconValue = trailingIcon;
         KeyboardOptions keyboardOptionsValue = keyboardOptions;
         KeyboardActions keyboardActionsValue = keyboardActions;
         boolean singleLineValue = singleLine;
         int maxLinesValue = maxLines;
         int minLinesValue = minLines;
         fieldBase(
            modifier,
            ComposableLambdaKt.d(
               136483548,
               true,
               new Function2() {
                  public void render(Composer composer, int changed) {
                     if ((changed & 3) == 2 && composer.j()) {
                        composer.L();
                     } else {
                        if (ComposerKt.H()) {
                           ComposerKt.P(136483548, changed, -1, "com.example.app.core.ui.common.FieldInput.<anonymous> (Field.kt:64)");
                        }

                        composer.V(85335671);
                        Function2 hintContent;
                        if (hintValue == null) {
                           hintContent = null;
                        } else {
                           hintContent = ComposableLambdaKt.d(422225405, true, new FieldHint(hintValue), composer, 54);
                        }
                        composer.P();

                        // With no hint, the shared content from FieldSingletons is passed instead
                        // of null.
                        hintContent = hintContent == null ? FieldSingletons.INSTANCE.getContent() : hintContent;
                        TextInputKt.TextInput(
                           value,
                           onValueChange,
                           SizeKt.h(Modifier.a_5, 0.0F, 1, null),
                           Color.b.g(),
                           PaddingKt.c(0.0F, 0.0F, 3, null),
                           enabledValue,
                           false,
                           TextStyle.c(
                              (TextStyle) composer.r(TextKt.d()),
                              0L,
                              TextUnitKt.f(13),
                              FontWeight.g.f(),
                              null,
                              null,
                              null,
                              null,
                              0L,
                              null,
                              null,
                              null,
                              0L,
                              null,
                              null,
                              null,
                              0,
                              0,
                              0L,
                              null,
                              null,
                              null,
                              0,
                              0,
                              null,
                              16777209,
                              null
                           ),
                           null,
                           hintContent,
                           null,
                           trailingIconValue,
                           null,
                           null,
                           null,
                           false,
                           null,
                           keyboardOptionsValue,
                           keyboardActionsValue,
                           singleLineValue,
                           maxLinesValue,
                           minLinesValue,
                           null,
                           null,
                           null,
                           composer,
                           28032,
                           0,
                           0,
                           29488448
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
               },
               restartComposer,
               54
            ),
            restartComposer,
            dirty & 14 | 48,
            0
         );
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      } else {
         restartComposer.L();
      }

      ScopeUpdateScope updateScope = restartComposer.l();
      if (updateScope != null) {
         // The restart reuses the values after defaulting. value and onValueChange never change
         // here, so they are captured directly.
         Modifier capturedModifier = modifier;
         boolean capturedEnabled = enabled;
         String capturedHint = hint;
         Function2 capturedTrailingIcon = trailingIcon;
         boolean capturedSingleLine = singleLine;
         int capturedMaxLines = maxLines;
         int capturedMinLines = minLines;
         KeyboardOptions capturedKeyboardOptions = keyboardOptions;
         KeyboardActions capturedKeyboardActions = keyboardActions;
         updateScope.a(
            (composerObj, changedObj) -> fieldInputAt(capturedModifier, value, onValueChange, capturedEnabled, capturedHint, capturedTrailingIcon, capturedSingleLine, capturedMaxLines, capturedMinLines, capturedKeyboardOptions, capturedKeyboardActions, i, i2, i3, (Composer) composerObj, (Integer) changedObj)
         );
      }
   }

   private static final Unit fieldInputAt(Modifier modifier, String value, Function1 onValueChange, boolean enabled, String hint, Function2 trailingIcon, boolean singleLine, int maxLines, int minLines, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, int i, int i2, int i3, Composer composer, int i4) {
      // Only the first flag word gets bit 0. i2 is passed through a() unchanged, and i3 keeps the
      // same default bits.
      fieldInput(
         modifier,
         value,
         onValueChange,
         enabled,
         hint,
         trailingIcon,
         singleLine,
         maxLines,
         minLines,
         keyboardOptions,
         keyboardActions,
         composer,
         RecomposeScopeImplKt.a(i | 1),
         RecomposeScopeImplKt.a(i2),
         i3
      );
      return Unit.a;
   }

   /**
    * Clickable row that shows text, or the hint when text is null or empty, followed by the picker
    * icon. Only pick is required. i2 bits 0-4 mark defaulted parameters.
    */
   public static final void fieldPicker(Modifier modifier, String text, String hint, boolean enabled, Function0 pick, Composer composer, final int i, final int i2) {
      int dirty1;
      int dirty;
      Intrinsics.i(pick, "pick");
      Composer restartComposer = composer.i(-1295369732);
      int i3 = i2 & 1;
      if (i3 != 0) {
         dirty1 = i | 6;
      } else if ((i & 6) == 0) {
         dirty1 = i | (restartComposer.U(modifier) ? 4 : 2);
      } else {
         dirty1 = i;
      }

      if ((i2 & 2) != 0) {
         dirty1 |= 48;
      } else if ((i & 48) == 0) {
         dirty1 |= restartComposer.U(text) ? 32 : 16;
      }

      if ((i2 & 4) != 0) {
         dirty = dirty1 | 384;
      } else if ((i & 384) == 0) {
         dirty = dirty1 | (restartComposer.U(hint) ? 256 : 128);
      } else {
         dirty = dirty1;
      }

      int i4 = i2 & 8;
      if (i4 != 0) {
         dirty |= 3072;
      } else if ((i & 3072) == 0) {
         dirty |= restartComposer.a(enabled) ? 2048 : 1024;
      }

      if ((i2 & 16) != 0) {
         dirty |= 24576;
      } else if ((i & 24576) == 0) {
         dirty |= restartComposer.F(pick) ? 16384 : 8192;
      }

      // 9363 is 0x2493 and 9362 is 0x2492. The body is skipped only if bit 0 is clear, bit 3k+1 is
      // set for all five slots and j() holds.
      if ((dirty & 9363) != 9362 || !restartComposer.j()) {
         if (i3 != 0) {
            modifier = Modifier.a_5;
         }

         if (i4 != 0) {
            enabled = true;
         }

         if (ComposerKt.H()) {
            ComposerKt.P(-1295369732, dirty, -1, "com.example.app.core.ui.common.FieldPicker (Field.kt:86)");
         }

         // Like the copies in fieldInput, this one lets the anonymous class see the defaulted
         // enabled value.
         boolean clickEnabled = enabled;
         fieldBase(
            modifier,
            ComposableLambdaKt.d(
               604190397,
               true,
               new Function2() {
                  private static final Unit invokePick(Function0 function) {
                     function.e();
                     return Unit.a;
                  }

                  public void render(Composer composer, int changed) {
                     if ((changed & 3) == 2 && composer.j()) {
                        composer.L();
                     } else {
                        if (ComposerKt.H()) {
                           ComposerKt.P(604190397, changed, -1, "com.example.app.core.ui.common.FieldPicker.<anonymous> (Field.kt:88)");
                        }

                        Modifier.Companion companion = Modifier.a_5;
                        Modifier fillWidth = SizeKt.h(companion, 0.0F, 1, null);
                        composer.V(-1485987667);
                        Object remembered = composer.D();
                        Composer.Companion composerCompanion = Composer.a;
                        // A new interaction source is built only when the value read back equals
                        // the a() marker. Otherwise the earlier one is cast and reused.
                        if (remembered == composerCompanion.a()) {
                           remembered = InteractionSourceKt.a();
                           composer.u(remembered);
                        }
                        MutableInteractionSource interactionSource = (MutableInteractionSource)remembered;
                        composer.P();
                        composer.V(-1485985733);
                        boolean pickChanged = composer.U(pick);
                        Object rememberedClick = composer.D();
                        // The click lambda is rebuilt when U reports pick changed, so a click
                        // never runs an earlier pick.
                        if (pickChanged || rememberedClick == composerCompanion.a()) {
                           rememberedClick = (Function0) () -> invokePick(pick);
                           composer.u(rememberedClick);
                        }
                        Function0 onClick = (Function0)rememberedClick;
                        composer.P();
                        Modifier clickableModifier = ClickableKt.d(
                           fillWidth,
                           interactionSource,
                           null,
                           clickEnabled,
                           null,
                           null,
                           onClick,
                           24,
                           null
                        );
                        Alignment.Vertical verticalAlignment = Alignment.a.i();
                        MeasurePolicy measurePolicy = RowKt.b(
                           Arrangement.a.e(),
                           verticalAlignment,
                           composer,
                           48
                        );
                        int compositeKeyHash = ComposablesKt.a(composer, 0);
                        CompositionLocalMap localMap = composer.s();
                        Modifier materializedModifier = ComposedModifierKt.e(composer, clickableModifier);
                        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.x;
                        Function0 nodeFactory = nodeCompanion.a();

                        if (!Objects.nonNull(composer.k())) {
                           ComposablesKt.c();
                        }

                        composer.I();
                        if (composer.g()) {
                           composer.K(nodeFactory);
                        } else {
                           composer.t();
                        }

                        Composer updater = Updater.a(composer);
                        Updater.b(updater, measurePolicy, nodeCompanion.c());
                        Updater.b(updater, localMap, nodeCompanion.e());
                        Function2 setCompositeKeyHash = nodeCompanion.b();
                        if (updater.g() || !Intrinsics.d(updater.D(), compositeKeyHash)) {
                           updater.u(compositeKeyHash);
                           updater.c(compositeKeyHash, setCompositeKeyHash);
                        }

                        Updater.b(updater, materializedModifier, nodeCompanion.d());
                        RowScopeInstance rowScope = RowScopeInstance.a;

                        // Shows the picked text, falling back to the hint, then to an empty string.
                        boolean textEmpty = text == null || text.length() == 0;
                        String shownText;
                        if (textEmpty) {
                           shownText = hint == null ? "" : hint;
                        } else {
                           shownText = text;
                        }

                        TextKt.b(
                           shownText,
                           null,
                           0L,
                           TextUnitKt.f(13),
                           null,
                           FontWeight.g.f(),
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
                           199680,
                           0,
                           131030
                        );
                        SpacerKt.a(
                           RowScope.a(rowScope, companion, 1.0F, false, 2, null),
                           composer,
                           0
                        );
                        IconKt.a(
                           PainterResources_androidKt.c(Drawables.pickerIcon, composer, 0),
                           null,
                           SizeKt.r(companion, Dp.q(20)),
                           0L,
                           composer,
                           432,
                           8
                        );
                        composer.w();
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
               },
               restartComposer,
               54
            ),
            restartComposer,
            dirty & 14 | 48,
            0
         );
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      } else {
         restartComposer.L();
      }

      ScopeUpdateScope updateScope = restartComposer.l();
      if (updateScope != null) {
         Modifier capturedModifier = modifier;
         boolean capturedEnabled = enabled;
         updateScope.a((composerObj, changedObj) -> fieldPickerAt(capturedModifier, text, hint, capturedEnabled, pick, i, i2, (Composer) composerObj, (Integer) changedObj));
      }
   }

   private static final Unit fieldPickerAt(Modifier modifier, String text, String hint, boolean enabled, Function0 pick, int i, int i2, Composer composer, int i3) {
      // As in fieldBaseAt, bit 0 is set so the restart runs the body. i2 passes unchanged so the
      // same parameters are defaulted again.
      fieldPicker(modifier, text, hint, enabled, pick, composer, RecomposeScopeImplKt.a(i | 1), i2);
      return Unit.a;
   }
}
