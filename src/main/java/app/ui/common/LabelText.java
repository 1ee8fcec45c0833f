/*
 * Draws a text label whose background color and text color each switch on selected, and adds an
 * interaction source and ripple only when a click handler is present. The three public composables
 * share one flow. Each computes a per-parameter dirty bitmask from changed and defaults, then
 * either skips or fills defaults from MaterialTheme and ColorDefaults. It then builds the modifier
 * chain and draws the text through TextKt.b. Each registers a restart lambda that calls back into
 * itself through its own private render helper, and routes clicks through its own invokeOnClick
 * helper. They differ in their key numbers and text style, and OutlinedLabelText adds a border.
 */
package app.ui.common;

import B0.Composer;
import B0.ComposerKt;
import B0.RecomposeScopeImplKt;
import B0.ScopeUpdateScope;

import J1.TextAlign;

import K1.Dp;

import T0.ClipKt;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.Modifier;

import app.ui.theme.ColorDefaults;

import b0.BorderKt;

import f0.MutableInteractionSourceKt;

import fg.Intrinsics;

import kotlin.jvm.functions.Function0;

import o0.g_2;

import Pf.Unit;

import y0.RippleKt;
import y0.TextKt;

import y1.TextStyle;

/**
 * Abstract and without fields; it only groups the static composables and their private helpers.
 */
public abstract class LabelText {

    /**
     * Of the nine parameters before composer, text has bit 0x1 in defaults and modifier through
     * onClick have bits 0x2 to 0x100. A set bit means the passed value is replaced later by its
     * default: Modifier.Companion, enabled true, theme colors for the background and both text
     * colors, ColorDefaults.selectedBackground(), selected false, or a null handler.
     */
    public static final void LabelText(final String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0<Unit> onClick, Composer composer, final int changed, final int defaults) {
        // dirty gives each parameter a 3-bit slot: text at mask 0xe, modifier 0x70, enabled 0x380,
        // backgroundColor 0x1c00, selectedBackgroundColor 0xe000, textColor 0x70000,
        // selectedTextColor 0x380000, selected 0x1c00000 and onClick 0xe000000, leaving bit 0
        // outside all slots.
        int dirty = changed;
        Intrinsics.i(text, "text");
        // All later calls go through restartComposer, not the composer passed in.
        Composer restartComposer = composer.i(118820101);
        // Record which arguments changed or fall back to their defaults
        if ((defaults & 1) != 0) {
            // A defaulted parameter sets the two lower bits of its slot, 6 here, the same pattern
            // as 0x30 for modifier or 0x6000000 for onClick.
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // The slot is filled only when the caller left both 0x6 bits clear, taking 4 or 2 from
            // the result of restartComposer.U(text).
            dirty = (restartComposer.U(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier;
        // currentModifier keeps the passed value here even when defaulted; Modifier.Companion is
        // swapped in only in the body's default branch.
        if (modifierDefault != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= restartComposer.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= restartComposer.a(enabled) ? 256 : 128;
        }
        // backgroundColor has no separate default case: with defaults bit 8 set the slot gets
        // 1024, the same as a false result, and never 2048. textColor and selectedTextColor follow
        // this pattern.
        if ((changed & 0xc00) == 0) {
            int backgroundFlag;
            if ((defaults & 8) == 0 && restartComposer.e(backgroundColor)) {
                backgroundFlag = 2048;
            } else {
                backgroundFlag = 1024;
            }
            dirty |= backgroundFlag;
        }
        int selectedBackgroundDefault = defaults & 0x10;
        // selectedBackgroundColor, unlike the other colors, gets the defaulted pattern 0x6000
        // directly.
        if (selectedBackgroundDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.e(selectedBackgroundColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            int textColorFlag;
            if ((defaults & 0x20) == 0 && restartComposer.e(textColor)) {
                textColorFlag = 131072;
            } else {
                textColorFlag = 65536;
            }
            dirty |= textColorFlag;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= (defaults & 0x40) == 0 && restartComposer.e(selectedTextColor) ? 1048576 : 524288;
        }
        int selectedDefault = defaults & 0x80;
        if (selectedDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= restartComposer.a(selected) ? 8388608 : 4194304;
        }
        int onClickDefault = defaults & 0x100;
        // The onClick slot gets 67108864 (0x4000000) on a true result from
        // restartComposer.F(onClick), else 33554432 (0x2000000); the click lambda below checks for
        // the first value.
        if (onClickDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= restartComposer.F(onClick) ? 67108864 : 33554432;
        }
        // The skip test below masks dirty with 0x2492493, which is bit 0 plus the lowest bit of
        // each slot (bits 1, 4, 7 up to 25), and needs 38347922 (0x2492492): bit 0 clear and every
        // lowest bit set. A text slot of 2 or 6 passes and 4 fails, and a skip also needs
        // restartComposer.j() to return true.
        Function0 clickHandler;
        // Skip the body when no argument changed
        if ((dirty & 0x2492493) == 38347922 && restartComposer.j()) {
            restartComposer.L();
            // On a skip, clickHandler is the caller's onClick as passed, and nothing in the else
            // branch is drawn.
            clickHandler = onClick;
        } else {
            restartComposer.G();
            // With bit 0 of changed set and restartComposer.O() false, the incoming values are all
            // kept, including any flagged in defaults. Only the dirty slots of the three
            // theme-based colors are cleared.
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirty &= ~0x380000;
                }
                clickHandler = onClick;
            } else {
                // Otherwise each flagged parameter takes its default; text has none to fill.
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    backgroundColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).N();
                    // The value now comes from MaterialTheme, not the caller, so its slot 0x1c00
                    // is zeroed; the same is done for textColor (0x70000) and selectedTextColor
                    // (0x380000).
                    dirty &= ~0x1c00;
                }
                // ColorDefaults.selectedBackground() is read without restartComposer and leaves
                // the 0x6000 slot pattern in place.
                selectedBackgroundColor = selectedBackgroundDefault != 0 ? ColorDefaults.selectedBackground() : selectedBackgroundColor;
                if ((defaults & 0x20) != 0) {
                    textColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).u();
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    selectedTextColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).o();
                    dirty &= ~0x380000;
                }
                // With selected false, the label uses backgroundColor and textColor below.
                selected = selectedDefault != 0 ? false : selected;
                if (onClickDefault != 0) {
                    // A null handler makes both interactionSource and indication null below; the
                    // clickable modifier is still built, with the same enabled flag.
                    clickHandler = null;
                } else {
                    clickHandler = onClick;
                }
            }
            restartComposer.x();
            if (ComposerKt.H()) {
                // Uses the same key, 118820101, as the start of the method, together with the
                // final dirty bits.
                ComposerKt.P(118820101, dirty, -1, "com.example.app.core.ui.common.LabelText (LabelText.kt:37)");
            }
            // selected picks selectedBackgroundColor over backgroundColor. The background and the
            // clip around it both take g_2.f(), and currentModifier sits first in the chain.
            Modifier shapedModifier = ClipKt.a(BackgroundKt.c(Modifier.Companion.then(currentModifier), selected ? selectedBackgroundColor : backgroundColor, g_2.f()), g_2.f());
            restartComposer.V(-695361978);
            MutableInteractionSource interactionSource;
            // With a handler, a new source from MutableInteractionSourceKt.a() is made only when
            // restartComposer.D() returns the Composer.a.a() object, and is then handed to
            // restartComposer.u. Otherwise the object from D() is reused, all between its own V
            // and P calls.
            if (clickHandler == null) {
                interactionSource = null;
            } else {
                restartComposer.V(-695361017);
                Object rememberedSource = restartComposer.D();
                if (rememberedSource == Composer.a.a()) {
                    rememberedSource = MutableInteractionSourceKt.a();
                    restartComposer.u(rememberedSource);
                }
                interactionSource = (MutableInteractionSource) rememberedSource;
                restartComposer.P();
            }
            restartComposer.P();
            // No ripple object is made when there is no handler.
            b0.C_2 indication = clickHandler == null ? null : RippleKt.c(false, 0.0f, 0L, 7, null);
            restartComposer.V(-695357039);
            // 0xe000000 isolates the onClick slot, and only 67108864 counts, so a defaulted
            // onClick (0x6000000) or 33554432 does not force a new lambda. For example, slot
            // 0x4000000 gives 1 and a fresh lambda, while slot 0x2000000 with an object from D()
            // other than Composer.a.a() gives 0 and that object is reused.
            int onClickChanged = (0xe000000 & dirty) == 67108864 ? 1 : 0;
            Object rememberedClick = restartComposer.D();
            if (onClickChanged != 0 || rememberedClick == Composer.a.a()) {
                Function0 handler = clickHandler;
                // Copying clickHandler to handler gives the lambda a final variable; invokeOnClick
                // skips the call when it is null.
                rememberedClick = (Function0) () -> invokeOnClick(handler);
                restartComposer.u(rememberedClick);
            }
            Function0 clickAction = (Function0) rememberedClick;
            restartComposer.P();
            // ClickableKt.d wraps the background-and-clip chain, with enabled as passed, and
            // PaddingKt.k with Dp.q(8) is appended after it.
            Modifier clickableModifier = PaddingKt.k(ClickableKt.d(shapedModifier, interactionSource, indication, enabled, null, null, clickAction, 24, null), Dp.q(8), 0.0f, 2, null);
            // Text color switches on selected the same way the background does.
            long currentTextColor = selected ? selectedTextColor : textColor;
            TextStyle textStyle = y0.MaterialTheme.a.c(restartComposer, y0.MaterialTheme.b).k();
            // Only text's slot (dirty & 0xe) is forwarded; the alignment comes from
            // TextAlign.h(TextAlign.b.a()).
            TextKt.b(text, clickableModifier, currentTextColor, 0L, null, null, null, 0L, null, TextAlign.h(TextAlign.b.a()), 0L, 0, false, 1, 0, null, textStyle, restartComposer, dirty & 0xe, 3072, 56824);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // When restartComposer.l() returns null, nothing is registered and the method ends.
        ScopeUpdateScope scope = restartComposer.l();
        if (scope != null) {
            // These copies hold the values as they stand after the branches above, with defaults
            // filled in only when the default branch ran; changed and defaults are passed on as
            // received.
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalBackgroundColor = backgroundColor;
            long finalSelectedBackgroundColor = selectedBackgroundColor;
            long finalTextColor = textColor;
            long finalSelectedTextColor = selectedTextColor;
            boolean finalSelected = selected;
            Function0 finalClickHandler = clickHandler;
            // Recompose later with the same arguments
            scope.a((nextComposer, force) -> renderLabelText(text, finalModifier, finalEnabled, finalBackgroundColor, finalSelectedBackgroundColor, finalTextColor, finalSelectedTextColor, finalSelected, finalClickHandler, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Same flow as LabelText, with its own key -1284209946 and the .c() entry of the theme
     * typography as text style in place of .k(). Restarts go through renderLabelTextSmall and
     * clicks through invokeOnClickSmall.
     */
    public static final void LabelTextSmall(final String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0<Unit> onClick, Composer composer, final int changed, final int defaults) {
        int dirty = changed;
        Intrinsics.i(text, "text");
        Composer restartComposer = composer.i(-1284209946);
        // Record which arguments changed or fall back to their defaults
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartComposer.U(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= restartComposer.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= restartComposer.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            int backgroundFlag;
            if ((defaults & 8) == 0 && restartComposer.e(backgroundColor)) {
                backgroundFlag = 2048;
            } else {
                backgroundFlag = 1024;
            }
            dirty |= backgroundFlag;
        }
        int selectedBackgroundDefault = defaults & 0x10;
        if (selectedBackgroundDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.e(selectedBackgroundColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            int textColorFlag;
            if ((defaults & 0x20) == 0 && restartComposer.e(textColor)) {
                textColorFlag = 131072;
            } else {
                textColorFlag = 65536;
            }
            dirty |= textColorFlag;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= (defaults & 0x40) == 0 && restartComposer.e(selectedTextColor) ? 1048576 : 524288;
        }
        int selectedDefault = defaults & 0x80;
        if (selectedDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= restartComposer.a(selected) ? 8388608 : 4194304;
        }
        int onClickDefault = defaults & 0x100;
        if (onClickDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= restartComposer.F(onClick) ? 67108864 : 33554432;
        }
        // Same skip test: dirty & 0x2492493 must equal 0x2492492. For example, dirty 0x2492492
        // passes, but an onClick slot of 0x4000000 instead of 0x2000000 clears bit 25, so the test
        // fails and the body runs.
        Function0 clickHandler;
        // Skip the body when no argument changed
        if ((dirty & 0x2492493) == 38347922 && restartComposer.j()) {
            restartComposer.L();
            clickHandler = onClick;
        } else {
            restartComposer.G();
            // renderLabelTextSmall ORs bit 0 into changed before passing it through
            // RecomposeScopeImplKt.a.
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirty &= ~0x380000;
                }
                clickHandler = onClick;
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    backgroundColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).N();
                    dirty &= ~0x1c00;
                }
                // This is the only color default not taken from MaterialTheme.
                selectedBackgroundColor = selectedBackgroundDefault != 0 ? ColorDefaults.selectedBackground() : selectedBackgroundColor;
                if ((defaults & 0x20) != 0) {
                    textColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).u();
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    selectedTextColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).o();
                    dirty &= ~0x380000;
                }
                selected = selectedDefault != 0 ? false : selected;
                if (onClickDefault != 0) {
                    clickHandler = null;
                } else {
                    clickHandler = onClick;
                }
            }
            restartComposer.x();
            if (ComposerKt.H()) {
                ComposerKt.P(-1284209946, dirty, -1, "com.example.app.core.ui.common.LabelTextSmall (LabelText.kt:104)");
            }
            // There is no border here; background and clip are the same as in LabelText.
            Modifier shapedModifier = ClipKt.a(BackgroundKt.c(Modifier.Companion.then(currentModifier), selected ? selectedBackgroundColor : backgroundColor, g_2.f()), g_2.f());
            restartComposer.V(-1655536947);
            MutableInteractionSource interactionSource;
            if (clickHandler == null) {
                interactionSource = null;
            } else {
                restartComposer.V(-1655535986);
                Object rememberedSource = restartComposer.D();
                if (rememberedSource == Composer.a.a()) {
                    rememberedSource = MutableInteractionSourceKt.a();
                    restartComposer.u(rememberedSource);
                }
                interactionSource = (MutableInteractionSource) rememberedSource;
                restartComposer.P();
            }
            restartComposer.P();
            b0.C_2 indication = clickHandler == null ? null : RippleKt.c(false, 0.0f, 0L, 7, null);
            restartComposer.V(-1655532008);
            // As in LabelText, a new lambda is stored only for an onClick slot of exactly
            // 0x4000000 or when D() returns the Composer.a.a() object.
            int onClickChanged = (0xe000000 & dirty) == 67108864 ? 1 : 0;
            Object rememberedClick = restartComposer.D();
            if (onClickChanged != 0 || rememberedClick == Composer.a.a()) {
                Function0 handler = clickHandler;
                // Bound to invokeOnClickSmall, so a null clickHandler makes a click do nothing.
                rememberedClick = (Function0) () -> invokeOnClickSmall(handler);
                restartComposer.u(rememberedClick);
            }
            Function0 clickAction = (Function0) rememberedClick;
            restartComposer.P();
            Modifier clickableModifier = PaddingKt.k(ClickableKt.d(shapedModifier, interactionSource, indication, enabled, null, null, clickAction, 24, null), Dp.q(8), 0.0f, 2, null);
            long currentTextColor = selected ? selectedTextColor : textColor;
            // The only change from LabelText's body: .c() instead of .k() from the same typography
            // call.
            TextStyle textStyle = y0.MaterialTheme.a.c(restartComposer, y0.MaterialTheme.b).c();
            TextKt.b(text, clickableModifier, currentTextColor, 0L, null, null, null, 0L, null, TextAlign.h(TextAlign.b.a()), 0L, 0, false, 1, 0, null, textStyle, restartComposer, dirty & 0xe, 3072, 56824);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // Registers a restart that replays the resolved values through renderLabelTextSmall.
        ScopeUpdateScope scope = restartComposer.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalBackgroundColor = backgroundColor;
            long finalSelectedBackgroundColor = selectedBackgroundColor;
            long finalTextColor = textColor;
            long finalSelectedTextColor = selectedTextColor;
            boolean finalSelected = selected;
            Function0 finalClickHandler = clickHandler;
            // Recompose later with the same arguments
            scope.a((nextComposer, force) -> renderLabelTextSmall(text, finalModifier, finalEnabled, finalBackgroundColor, finalSelectedBackgroundColor, finalTextColor, finalSelectedTextColor, finalSelected, finalClickHandler, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Same flow as LabelText plus a border, applied in the order background, then BorderKt.f, then
     * clip. It uses key 754217283, restarts via renderOutlinedLabelText and handles clicks via
     * invokeOnClickOutlined.
     */
    public static final void OutlinedLabelText(final String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0<Unit> onClick, Composer composer, final int changed, final int defaults) {
        int dirty = changed;
        Intrinsics.i(text, "text");
        Composer restartComposer = composer.i(754217283);
        // Record which arguments changed or fall back to their defaults
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartComposer.U(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= restartComposer.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledDefault = defaults & 4;
        if (enabledDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= restartComposer.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            int backgroundFlag;
            if ((defaults & 8) == 0 && restartComposer.e(backgroundColor)) {
                backgroundFlag = 2048;
            } else {
                backgroundFlag = 1024;
            }
            dirty |= backgroundFlag;
        }
        int selectedBackgroundDefault = defaults & 0x10;
        if (selectedBackgroundDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.e(selectedBackgroundColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            int textColorFlag;
            if ((defaults & 0x20) == 0 && restartComposer.e(textColor)) {
                textColorFlag = 131072;
            } else {
                textColorFlag = 65536;
            }
            dirty |= textColorFlag;
        }
        if ((changed & 0x180000) == 0) {
            dirty |= (defaults & 0x40) == 0 && restartComposer.e(selectedTextColor) ? 1048576 : 524288;
        }
        int selectedDefault = defaults & 0x80;
        if (selectedDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= restartComposer.a(selected) ? 8388608 : 4194304;
        }
        int onClickDefault = defaults & 0x100;
        if (onClickDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= restartComposer.F(onClick) ? 67108864 : 33554432;
        }
        // Skip rule as in the other two: bit 0 clear and each slot's lowest bit set.
        Function0 clickHandler;
        // Skip the body when no argument changed
        if ((dirty & 0x2492493) == 38347922 && restartComposer.j()) {
            restartComposer.L();
            clickHandler = onClick;
        } else {
            restartComposer.G();
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirty &= ~0x380000;
                }
                clickHandler = onClick;
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    backgroundColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).N();
                    dirty &= ~0x1c00;
                }
                selectedBackgroundColor = selectedBackgroundDefault != 0 ? ColorDefaults.selectedBackground() : selectedBackgroundColor;
                if ((defaults & 0x20) != 0) {
                    textColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).u();
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    selectedTextColor = y0.MaterialTheme.a.a(restartComposer, y0.MaterialTheme.b).o();
                    dirty &= ~0x380000;
                }
                selected = selectedDefault != 0 ? false : selected;
                if (onClickDefault != 0) {
                    clickHandler = null;
                } else {
                    clickHandler = onClick;
                }
            }
            restartComposer.x();
            if (ComposerKt.H()) {
                ComposerKt.P(754217283, dirty, -1, "com.example.app.core.ui.common.OutlinedLabelText (LabelText.kt:70)");
            }
            // The background uses the same selected switch, but the clip is applied only after the
            // border.
            Modifier backgroundModifier = BackgroundKt.c(Modifier.Companion.then(currentModifier), selected ? selectedBackgroundColor : backgroundColor, g_2.f());
            // The border width comes from Dp.q(1) and is passed with a theme color and the same
            // g_2.f() used for background and clip.
            float borderWidth = Dp.q(1);
            // The theme object and its int are read once and reused for the border color and for
            // the text style at the end.
            y0.MaterialTheme materialTheme = y0.MaterialTheme.a;
            int themeChangedFlags = y0.MaterialTheme.b;
            Modifier shapedModifier = ClipKt.a(BorderKt.f(backgroundModifier, borderWidth, materialTheme.a(restartComposer, themeChangedFlags).y(), g_2.f()), g_2.f());
            restartComposer.V(-98172732);
            MutableInteractionSource interactionSource;
            if (clickHandler == null) {
                interactionSource = null;
            } else {
                restartComposer.V(-98171771);
                Object rememberedSource = restartComposer.D();
                if (rememberedSource == Composer.a.a()) {
                    rememberedSource = MutableInteractionSourceKt.a();
                    restartComposer.u(rememberedSource);
                }
                interactionSource = (MutableInteractionSource) rememberedSource;
                restartComposer.P();
            }
            restartComposer.P();
            // As before, no handler means neither an interaction source nor a ripple.
            b0.C_2 indication = clickHandler == null ? null : RippleKt.c(false, 0.0f, 0L, 7, null);
            restartComposer.V(-98167793);
            int onClickChanged = (0xe000000 & dirty) == 67108864 ? 1 : 0;
            Object rememberedClick = restartComposer.D();
            if (onClickChanged != 0 || rememberedClick == Composer.a.a()) {
                Function0 handler = clickHandler;
                // Bound to invokeOnClickOutlined, which drops the call when clickHandler is null.
                rememberedClick = (Function0) () -> invokeOnClickOutlined(handler);
                restartComposer.u(rememberedClick);
            }
            Function0 clickAction = (Function0) rememberedClick;
            restartComposer.P();
            // ClickableKt.d wraps the bordered and clipped chain; the Dp.q(8) padding follows it.
            Modifier clickableModifier = PaddingKt.k(ClickableKt.d(shapedModifier, interactionSource, indication, enabled, null, null, clickAction, 24, null), Dp.q(8), 0.0f, 2, null);
            long currentTextColor = selected ? selectedTextColor : textColor;
            TextStyle textStyle = materialTheme.c(restartComposer, themeChangedFlags).k();
            TextKt.b(text, clickableModifier, currentTextColor, 0L, null, null, null, 0L, null, TextAlign.h(TextAlign.b.a()), 0L, 0, false, 1, 0, null, textStyle, restartComposer, dirty & 0xe, 3072, 56824);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // As in the other two, the restart lambda reuses the original changed and defaults.
        ScopeUpdateScope scope = restartComposer.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalBackgroundColor = backgroundColor;
            long finalSelectedBackgroundColor = selectedBackgroundColor;
            long finalTextColor = textColor;
            long finalSelectedTextColor = selectedTextColor;
            boolean finalSelected = selected;
            Function0 finalClickHandler = clickHandler;
            // Recompose later with the same arguments
            scope.a((nextComposer, force) -> renderOutlinedLabelText(text, finalModifier, finalEnabled, finalBackgroundColor, finalSelectedBackgroundColor, finalTextColor, finalSelectedTextColor, finalSelected, finalClickHandler, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Runs onClick only when it is non-null and returns Unit.a either way, which lets
     * LabelTextSmall bind it into a lambda even when no handler was given.
     */
    private static final Unit invokeOnClickSmall(Function0 onClick) {
        if (onClick != null) {
            onClick.invoke();
        }
        return Unit.a;
    }

    /**
     * Restart entry for LabelTextSmall: it replays the captured arguments, passing changed | 1
     * through RecomposeScopeImplKt.a (changed 0x30 becomes 0x31 before that call), and passes
     * defaults as received.
     */
    private static final Unit renderLabelTextSmall(String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0 onClick, int changed, int defaults, Composer composer, int force) {
        LabelTextSmall(text, modifier, enabled, backgroundColor, selectedBackgroundColor, textColor, selectedTextColor, selected, onClick, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }

    /**
     * Click body for LabelText; same null check as invokeOnClickSmall.
     */
    private static final Unit invokeOnClick(Function0 onClick) {
        if (onClick != null) {
            onClick.invoke();
        }
        return Unit.a;
    }

    /**
     * Restart entry for LabelText, built the same way as renderLabelTextSmall.
     */
    private static final Unit renderLabelText(String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0 onClick, int changed, int defaults, Composer composer, int force) {
        LabelText(text, modifier, enabled, backgroundColor, selectedBackgroundColor, textColor, selectedTextColor, selected, onClick, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }

    /**
     * Click body for OutlinedLabelText, skipping a null onClick.
     */
    private static final Unit invokeOnClickOutlined(Function0 onClick) {
        if (onClick != null) {
            onClick.invoke();
        }
        return Unit.a;
    }

    /**
     * Restart entry for OutlinedLabelText; bit 0 is ORed into changed the same way.
     */
    private static final Unit renderOutlinedLabelText(String text, Modifier modifier, boolean enabled, long backgroundColor, long selectedBackgroundColor, long textColor, long selectedTextColor, boolean selected, Function0 onClick, int changed, int defaults, Composer composer, int force) {
        OutlinedLabelText(text, modifier, enabled, backgroundColor, selectedBackgroundColor, textColor, selectedTextColor, selected, onClick, composer, RecomposeScopeImplKt.a(changed | 1), defaults);
        return Unit.a;
    }
}
