/*
 * Builds three composable form fields. fieldBase opens a box node whose modifier chain runs
 * through SizeKt, roundBackgroundAlt and PaddingKt, and then runs a content lambda inside it.
 * fieldInput and fieldPicker each build their own content lambda and hand it to fieldBase:
 * fieldInput places a TextInput with hint, trailing icon, keyboard settings and line limits, and
 * fieldPicker places a clickable row of text and an icon that calls pick. Each function packs
 * per-parameter change flags into dirty words, skips its body when those flags and j() allow, and
 * fills defaulted parameters only inside the running branch. Each then registers a restart lambda
 * that calls it again through its matching At helper with bit 0 of changed set.
 */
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

public abstract class FieldComponents {
   /**
    * Bit 1 of defaults marks modifier as defaulted and bit 2 marks content; changed holds the caller's flags
    * for each slot.
    */
   private static final void fieldBase(Modifier modifier, final Function2 content, Composer composer, final int changed, final int defaults) {
      Modifier modifier2;
      int dirty;
      // The key 195685584 given to i() is the same one passed to P() in the trace call below.
      // Every later call in this function uses the composer that i() returns.
      composer = composer.i(195685584);
      int modifierDefaulted = defaults & 1;
      // Each parameter owns a 3-bit slot of dirty starting at bit 1. A defaulted parameter gets
      // code 6 in its slot. A caller slot of zero is filled with 4 when U(modifier) returns true
      // and 2 otherwise. A non-zero caller slot is kept as the caller sent it.
      if (modifierDefaulted != 0) {
         dirty = changed | 6;
         modifier2 = modifier;
      } else if ((changed & 6) == 0) {
         modifier2 = modifier;
         dirty = composer.U(modifier2) ? 4 : 2;
         dirty |= changed;
      } else {
         modifier2 = modifier;
         dirty = changed;
      }
      // Content uses the next slot, bits 4-6: 48 when defaulted, otherwise 32 or 16 from
      // F(content), unless the caller already filled the slot.
      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 48) == 0) {
         dirty |= composer.F(content) ? 32 : 16;
      }
      // The body is skipped only when the slots AND 19 (0b10011) give exactly 18 and j() holds.
      // Bit 0 must be clear, so a call with changed | 1 always runs the body.
      if ((dirty & 19) != 18 || !composer.j()) {
         // Example: U and F both returning false give dirty 2 | 16 = 18, so the body is skipped if
         // j() holds. F returning true gives 2 | 32 = 34, and 34 & 19 = 2, so the body runs.
         // modifier2 becomes Modifier.a_5 only here, inside the running branch.
         if (modifierDefaulted != 0) {
            modifier2 = Modifier.a_5;
         }

         if (ComposerKt.H()) {
            ComposerKt.P(195685584, dirty, -1, "com.example.app.core.ui.common.FieldBase (Field.kt:35)");
         }

         // The box modifier starts from a fresh Modifier.a_5 chain through SizeKt.h,
         // roundBackgroundAlt with the color from MaterialTheme.a.a(...).a(), and PaddingKt.i with
         // Dp.q(10). The caller's modifier2 enters only through e() at the end.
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
         // measurePolicy, the key hash, the local map and the materialized modifier are all read
         // before I() is called, and are then written through updater.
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
         // Each Updater.b call pairs a value with a setter taken from nodeCompanion: measurePolicy
         // with c(), localMap with e(), and later materializedModifier with d().
         Updater.b(updater, measurePolicy, nodeCompanion.c());
         Updater.b(updater, localMap, nodeCompanion.e());
         Function2 setCompositeKeyHash = nodeCompanion.b();
         // The hash is stored with u() and applied with c() only when g() holds or D() differs
         // from compositeKeyHash. An unchanged hash is therefore not written again.
         if (updater.g() || !Intrinsics.d(updater.D(), compositeKeyHash)) {
            updater.u(compositeKeyHash);
            updater.c(compositeKeyHash, setCompositeKeyHash);
         }

         Updater.b(updater, materializedModifier, nodeCompanion.d());
         BoxScopeInstance boxScope = BoxScopeInstance.a;
         // content receives dirty >> 3 & 14, which moves the content slot down to bits 1-3. For
         // the 48 that both field callers pass, 48 >> 3 = 6 and 6 & 3 = 2, which meets the
         // lambdas' own skip test.
         content.invoke(composer, dirty >> 3 & 14);
         // w() comes only after content.invoke, so everything content does runs between I() and
         // w().
         composer.w();
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      } else {
         // On the skip path only L() is called. modifier2 keeps whatever the caller passed, even
         // when the default bit is set.
         composer.L();
      }

      // l() may return null, and then no restart lambda is registered.
      ScopeUpdateScope updateScope = composer.l();
      if (updateScope != null) {
         // The restart captures modifier2 after defaulting. defaults still carries the default bit, so a
         // restart defaults it again.
         Modifier capturedModifier = modifier2;
         updateScope.a((composerObj, changedObj) -> fieldBaseAt(capturedModifier, content, changed, defaults, (Composer) composerObj, (Integer) changedObj));
      }
   }

   /**
    * Restart target. It re-enters fieldBase with the captured modifier and content, the stored
    * changed with bit 0 set, and the same defaults. The trailing int is not read.
    */
   private static final Unit fieldBaseAt(Modifier modifier, Function2 content, int changed, int defaults, Composer composer, int ignored) {
      fieldBase(modifier, content, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
      return Unit.a;
   }

   /**
    * Text input inside the field box. value and onValueChange are required. changed holds ten slots, changed1
    * holds the keyboardActions slot, and bits 0-10 of defaults mark which parameters took their
    * defaults.
    */
   public static final void fieldInput(Modifier modifier, String value, Function1 onValueChange, boolean enabled, String hint, Function2 trailingIcon, boolean singleLine, int maxLines, int minLines, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, Composer composer, final int changed, final int changed1, final int defaults) {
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
      // Slots run in parameter order: modifier bits 1-3, value 4-6, onValueChange 7-9, enabled
      // 10-12, hint 13-15, trailingIcon 16-18, singleLine 19-21, maxLines 22-24, minLines 25-27
      // and keyboardOptions 28-30. keyboardActions starts the second word changed1 at bits 1-3.
      int modifierDefaulted = defaults & 1;
      if (modifierDefaulted != 0) {
         dirty1 = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty1 = changed | (restartComposer.U(modifier) ? 4 : 2);
      } else {
         dirty1 = changed;
      }

      if ((defaults & 2) != 0) {
         dirty1 |= 48;
      } else if ((changed & 48) == 0) {
         dirty1 |= restartComposer.U(value) ? 32 : 16;
      }

      if ((defaults & 4) != 0) {
         dirty2 = dirty1 | 384;
      } else if ((changed & 384) == 0) {
         dirty2 = dirty1 | (restartComposer.F(onValueChange) ? 256 : 128);
      } else {
         dirty2 = dirty1;
      }

      int enabledDefaulted = defaults & 8;
      if (enabledDefaulted != 0) {
         dirty3 = dirty2 | 3072;
      } else if ((changed & 3072) == 0) {
         // The check call depends on the parameter's type. Booleans go through a(), ints through
         // d(), objects through U() and lambdas through F(), and a true result picks the upper of
         // the two codes.
         dirty3 = dirty2 | (restartComposer.a(enabled) ? 2048 : 1024);
      } else {
         dirty3 = dirty2;
      }

      int hintDefaulted = defaults & 16;
      if (hintDefaulted != 0) {
         dirty4 = dirty3 | 24576;
      } else if ((changed & 24576) == 0) {
         dirty4 = dirty3 | (restartComposer.U(hint) ? 16384 : 8192);
      } else {
         dirty4 = dirty3;
      }

      int trailingIconDefaulted = defaults & 32;
      if (trailingIconDefaulted != 0) {
         dirty5 = dirty4 | 196608;
      } else if ((changed & 196608) == 0) {
         dirty5 = dirty4 | (restartComposer.F(trailingIcon) ? 131072 : 65536);
      } else {
         dirty5 = dirty4;
      }

      int singleLineDefaulted = defaults & 64;
      if (singleLineDefaulted != 0) {
         dirty5 |= 1572864;
      } else if ((changed & 1572864) == 0) {
         dirty5 |= restartComposer.a(singleLine) ? 1048576 : 524288;
      }

      // maxLines is the one slot without a separate defaulted branch. When defaulted, d() is never
      // called and the slot gets 4194304, the lower code, because its value is set later from
      // singleLine.
      if ((changed & 12582912) == 0) {
         dirty6 = dirty5 | (((defaults & 128) == 0 && restartComposer.d(maxLines)) ? 8388608 : 4194304);
      } else {
         dirty6 = dirty5;
      }

      int minLinesDefaulted = defaults & 256;
      if (minLinesDefaulted != 0) {
         dirty6 |= 100663296;
      } else if ((changed & 100663296) == 0) {
         dirty6 |= restartComposer.d(minLines) ? 67108864 : 33554432;
      }

      int keyboardOptionsDefaulted = defaults & 512;
      if (keyboardOptionsDefaulted != 0) {
         dirty = dirty6 | 805306368;
      } else if ((changed & 805306368) == 0) {
         dirty = dirty6 | (restartComposer.U(keyboardOptions) ? 0x20000000 : 0x10000000);
      } else {
         dirty = dirty6;
      }

      int keyboardActionsDefaulted = defaults & 1024;
      if (keyboardActionsDefaulted != 0) {
         dirtyExtra = changed1 | 6;
      } else if ((changed1 & 6) == 0) {
         dirtyExtra = changed1 | (restartComposer.U(keyboardActions) ? 4 : 2);
      } else {
         dirtyExtra = changed1;
      }

      // 306783379 is 306783378 plus bit 0, and 306783378 sets bits 1, 4, 7 and so on up to 28, the
      // low code bit of each of the ten slots. Skipping therefore needs every slot to hold code 2
      // or 6, bit 0 clear, the keyboardActions slot likewise ((dirtyExtra & 3) == 2), and j().
      if ((dirty & 306783379) != 306783378 || (dirtyExtra & 3) != 2 || !restartComposer.j()) {
         restartComposer.G();
         // A restart passes changed | 1 with the values captured below, which already hold their
         // defaults. Unless O() holds, those values are kept and not recomputed.
         if ((changed & 1) == 0 || restartComposer.O()) {
            if (modifierDefaulted != 0) {
               modifier = Modifier.a_5;
            }

            if (enabledDefaulted != 0) {
               enabled = true;
            }

            if (hintDefaulted != 0) {
               hint = null;
            }

            if (trailingIconDefaulted != 0) {
               trailingIcon = null;
            }

            if (singleLineDefaulted != 0) {
               singleLine = true;
            }

            // A single-line field defaults to one line, otherwise to no limit.
            if ((defaults & 128) != 0) {
               // singleLine is settled first. Example: with both singleLine and maxLines
               // defaulted, singleLine is true and maxLines becomes 1; with an explicit singleLine
               // false and maxLines defaulted, maxLines becomes Integer.MAX_VALUE.
               maxLines = singleLine ? 1 : Integer.MAX_VALUE;
               // -29360129 is ~29360128, which clears bits 22-24, the whole maxLines slot, once
               // maxLines has been computed here.
               dirty &= -29360129;
            }

            if (minLinesDefaulted != 0) {
               minLines = 1;
            }

            if (keyboardOptionsDefaulted != 0) {
               keyboardOptions = KeyboardOptions.g.a();
            }

            if (keyboardActionsDefaulted != 0) {
               keyboardActions = KeyboardActions.g.a();
            }
         } else {
            // On this path the captured values are used as given. The maxLines slot is still
            // cleared when its default bit is set, matching the first pass.
            restartComposer.L();
            if ((defaults & 128) != 0) {
               dirty &= -29360129;
            }
         }

         restartComposer.x();
         if (ComposerKt.H()) {
            ComposerKt.P(-1325282499, dirty, dirtyExtra, "com.example.app.core.ui.common.FieldInput (Field.kt:61)");
         }

         // The parameters reassigned above are not effectively final, so the anonymous class reads
         // these copies, taken after defaulting. value and onValueChange are never reassigned and
         // are read directly.
         String hintValue = hint;
         boolean enabledValue = enabled;
         Function2 trailingIconValue = trailingIcon;
         KeyboardOptions keyboardOptionsValue = keyboardOptions;
         KeyboardActions keyboardActionsValue = keyboardActions;
         boolean singleLineValue = singleLine;
         int maxLinesValue = maxLines;
         int minLinesValue = minLines;
         // fieldBase gets dirty & 14, the modifier slot only, plus 48, so F() is never asked about
         // the new lambda. defaults is 0, so fieldBase uses modifier as passed, which has already
         // been defaulted above.
         fieldBase(
            modifier,
            ComposableLambdaKt.d(
               136483548,
               true,
               new Function2() {
                  public void render(Composer composer, int changed) {
                     // Skip test of the content lambda. With the 6 that fieldBase passes for a 48
                     // slot, the test reduces to whether j() holds.
                     if ((changed & 3) == 2 && composer.j()) {
                        composer.L();
                     } else {
                        if (ComposerKt.H()) {
                           ComposerKt.P(136483548, changed, -1, "com.example.app.core.ui.common.FieldInput.<anonymous> (Field.kt:64)");
                        }

                        // The hint lambda is created between V(85335671) and P(), and only for a
                        // non-null hintValue; otherwise hintContent stays null.
                        composer.V(85335671);
                        Function2 hintContent;
                        if (hintValue == null) {
                           hintContent = null;
                        } else {
                           hintContent = ComposableLambdaKt.d(422225405, true, new FieldHint(hintValue), composer, 54);
                        }
                        composer.P();

                        // Where no hint lambda was built, TextInput receives
                        // FieldSingletons.INSTANCE.getContent() instead.
                        hintContent = hintContent == null ? FieldSingletons.INSTANCE.getContent() : hintContent;
                        // The style read through composer.r(TextKt.d()) is copied by TextStyle.c
                        // with 13 from TextUnitKt.f and weight FontWeight.g.f(). The keyboard
                        // options and actions and the line limits passed below are the values
                        // settled above.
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
                  public Object invoke(Object composerObj, Object changedObj) {
                     this.render((Composer)composerObj, (Integer)changedObj);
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

      // The restart captures the values after defaulting, so a later call with changed | 1 reuses
      // them.
      ScopeUpdateScope updateScope = restartComposer.l();
      if (updateScope != null) {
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
            (composerObj, changedObj) -> fieldInputAt(capturedModifier, value, onValueChange, capturedEnabled, capturedHint, capturedTrailingIcon, capturedSingleLine, capturedMaxLines, capturedMinLines, capturedKeyboardOptions, capturedKeyboardActions, changed, changed1, defaults, (Composer) composerObj, (Integer) changedObj)
         );
      }
   }

   /**
    * Restart target registered by fieldInput. The trailing int is not read; the stored flag words
    * are reused instead.
    */
   private static final Unit fieldInputAt(Modifier modifier, String value, Function1 onValueChange, boolean enabled, String hint, Function2 trailingIcon, boolean singleLine, int maxLines, int minLines, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, int changed, int changed1, int defaults, Composer composer, int ignored) {
      // Only the first flag word gets bit 0. changed1 is passed through a() unchanged, and defaults keeps the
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
         RecomposeScopeImplKt.a(changed | 1),
         RecomposeScopeImplKt.a(changed1),
         defaults
      );
      return Unit.a;
   }

   /**
    * Clickable row that shows text, or the hint when text is null or empty, followed by the picker
    * icon. Only pick is required. defaults bits 0-4 mark defaulted parameters.
    */
   public static final void fieldPicker(Modifier modifier, String text, String hint, boolean enabled, Function0 pick, Composer composer, final int changed, final int defaults) {
      int dirty1;
      int dirty;
      Intrinsics.i(pick, "pick");
      Composer restartComposer = composer.i(-1295369732);
      // Five slots in parameter order: modifier bits 1-3, text 4-6, hint 7-9, enabled 10-12 and
      // pick 13-15.
      int modifierDefaulted = defaults & 1;
      if (modifierDefaulted != 0) {
         dirty1 = changed | 6;
      } else if ((changed & 6) == 0) {
         dirty1 = changed | (restartComposer.U(modifier) ? 4 : 2);
      } else {
         dirty1 = changed;
      }

      if ((defaults & 2) != 0) {
         dirty1 |= 48;
      } else if ((changed & 48) == 0) {
         dirty1 |= restartComposer.U(text) ? 32 : 16;
      }

      if ((defaults & 4) != 0) {
         dirty = dirty1 | 384;
      } else if ((changed & 384) == 0) {
         dirty = dirty1 | (restartComposer.U(hint) ? 256 : 128);
      } else {
         dirty = dirty1;
      }

      int enabledDefaulted = defaults & 8;
      if (enabledDefaulted != 0) {
         dirty |= 3072;
      } else if ((changed & 3072) == 0) {
         dirty |= restartComposer.a(enabled) ? 2048 : 1024;
      }

      if ((defaults & 16) != 0) {
         dirty |= 24576;
      } else if ((changed & 24576) == 0) {
         dirty |= restartComposer.F(pick) ? 16384 : 8192;
      }

      // 9363 is 9362 plus bit 0, and 9362 sets bits 1, 4, 7, 10 and 13. The body is skipped only
      // when every slot holds code 2 or 6, bit 0 is clear and j() holds.
      if ((dirty & 9363) != 9362 || !restartComposer.j()) {
         // There is no check of bit 0 here, so defaults are applied on every run of the body,
         // restarts included. The text and hint default bits only fill their slots, and those
         // parameters keep the values they arrived with.
         if (modifierDefaulted != 0) {
            modifier = Modifier.a_5;
         }

         if (enabledDefaulted != 0) {
            enabled = true;
         }

         if (ComposerKt.H()) {
            ComposerKt.P(-1295369732, dirty, -1, "com.example.app.core.ui.common.FieldPicker (Field.kt:86)");
         }

         // enabled is reassigned above, so the anonymous class reads this copy, taken after
         // defaulting.
         boolean clickEnabled = enabled;
         fieldBase(
            modifier,
            ComposableLambdaKt.d(
               604190397,
               true,
               new Function2() {
                  // invokePick calls e() on pick and returns Unit.a, which gives the click lambda
                  // its body.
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
                        // A new interaction source is created and stored with u() only when D()
                        // returns composerCompanion.a(). Later passes reuse the stored source.
                        Object remembered = composer.D();
                        Composer.Companion composerCompanion = Composer.a;
                        if (remembered == composerCompanion.a()) {
                           remembered = InteractionSourceKt.a();
                           composer.u(remembered);
                        }
                        MutableInteractionSource interactionSource = (MutableInteractionSource)remembered;
                        composer.P();
                        composer.V(-1485985733);
                        // The click lambda is rebuilt when U(pick) returns true or when nothing is
                        // stored yet, so a changed pick gets a new wrapper.
                        boolean pickChanged = composer.U(pick);
                        Object rememberedClick = composer.D();
                        if (pickChanged || rememberedClick == composerCompanion.a()) {
                           rememberedClick = (Function0) () -> invokePick(pick);
                           composer.u(rememberedClick);
                        }
                        Function0 onClick = (Function0)rememberedClick;
                        composer.P();
                        // The click modifier wraps fillWidth and takes the remembered
                        // interactionSource, clickEnabled and onClick.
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
                        // The row's measure policy comes from Arrangement.a.e() and
                        // verticalAlignment, and it is set on the node through updater below.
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

                        // This is the same node setup as in fieldBase: measurePolicy, localMap,
                        // the key hash and materializedModifier are written through updater.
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
                        // Example: text "" with hint "Pick" shows "Pick"; text null with hint null
                        // shows ""; text "A" shows "A" whatever the hint is.
                        if (textEmpty) {
                           shownText = hint == null ? "" : hint;
                        } else {
                           shownText = text;
                        }

                        // The size 13 and weight FontWeight.g.f() here match the style fieldInput
                        // gives TextInput.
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
                        // The spacer sits between the text and the icon, with its modifier from
                        // RowScope.a on rowScope with 1.0F.
                        SpacerKt.a(
                           RowScope.a(rowScope, companion, 1.0F, false, 2, null),
                           composer,
                           0
                        );
                        // The icon draws Drawables.pickerIcon through
                        // PainterResources_androidKt.c, with a null second argument and size
                        // SizeKt.r with Dp.q(20).
                        IconKt.a(
                           PainterResources_androidKt.c(Drawables.pickerIcon, composer, 0),
                           null,
                           SizeKt.r(companion, Dp.q(20)),
                           0L,
                           composer,
                           432,
                           8
                        );
                        // w() follows the icon, so the text, spacer and icon all run before the
                        // row's node is closed.
                        composer.w();
                        if (ComposerKt.H()) {
                           ComposerKt.O();
                        }
                     }
                  }

                  @Override
                  public Object invoke(Object composerObj, Object changedObj) {
                     this.render((Composer)composerObj, (Integer)changedObj);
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
      // The restart captures modifier and enabled after defaulting. text, hint and pick pass
      // through as received.
      if (updateScope != null) {
         Modifier capturedModifier = modifier;
         boolean capturedEnabled = enabled;
         updateScope.a((composerObj, changedObj) -> fieldPickerAt(capturedModifier, text, hint, capturedEnabled, pick, changed, defaults, (Composer) composerObj, (Integer) changedObj));
      }
   }

   /**
    * Restart target registered by fieldPicker. The trailing int is not read.
    */
   private static final Unit fieldPickerAt(Modifier modifier, String text, String hint, boolean enabled, Function0 pick, int changed, int defaults, Composer composer, int ignored) {
      // As in fieldBaseAt, bit 0 is set so the restart runs the body. defaults passes unchanged so the
      // same parameters are defaulted again.
      fieldPicker(modifier, text, hint, enabled, pick, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
      return Unit.a;
   }
}
