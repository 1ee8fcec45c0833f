/*
 * Builds a family of Jetpack Compose buttons. Button and ButtonSmall fix a square of 40 or 24 and
 * hand everything to ButtonBase, while OutlinedButton does the same at 40 through
 * OutlinedButtonBase. TextButton, OutlinedTextButton and TextButtonSmall wrap a text between
 * leading and trailing icon callbacks in a row lambda and pass it as content to Button,
 * OutlinedButton and ButtonSmall. Every function packs three bits per parameter into a dirty mask
 * from the caller's changed word and a defaults word, fills in omitted parameters, and takes a
 * short branch in place of its body when every slot passes a fixed mask test. After the body, each
 * function gives a lambda holding the resolved values to the scope from current.l(), and that
 * lambda calls the function again through its restart helper.
 */
package app.ui.common;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;
import B0.y1_2;

import J1.j_2;
import J1.u_2;

import K1.i_2;

import app.swipe.ColorFadeKt;
import app.theme.ColorDefaults;

import androidx.compose.foundation.b_2;
import androidx.compose.foundation.d_2;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import eg.n_2;
import eg.o_2;

import f0.k_2;

import kotlin.jvm.internal.Intrinsics;

import h0.J;
import h0.M_2;
import h0.N_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import o0.g_2;

import y0.U;
import y0.w0_2;

import y1.T_2;

/**
 * Holds only static functions and no fields. All state lives in the composer objects passed in and
 * in the values captured by the lambdas registered at the end of each function.
 */
public abstract class ButtonKt {

    /**
     * Public entry for the 40-sized button. It resolves defaults for eight parameters and forwards
     * them, with its dirty bits masked, to ButtonBase. The caller's modifier is chained after the
     * fixed size, so a size in it comes after the square in that chain.
     */
    public static final void Button(Function0 onClick, Modifier modifier, boolean enabled, long color, boolean loading,
            h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content, m_2 composer, int changed,
            int defaults) {
        // dirty starts as the caller's changed word. Each parameter then owns a three-bit slot:
        // onClick at bits 1 to 3, modifier 4 to 6 (0x70), enabled 7 to 9, color 10 to 12 (0x1c00),
        // loading 13 to 15, contentPadding 16 to 18, interactionSource 19 to 21 and content 22 to
        // 24. Bit 0 is kept for the caller's own flag.
        int dirty = changed;
        // The Kotlin null checks throw as soon as onClick or content is null, before composer.i is
        // called, so the slot logic below never sees a null for these two.
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Intrinsics.checkNotNullParameter(content, "content");
        // All later work goes to the object returned here rather than to composer itself. The
        // restart lambda at the end is handed its own composer argument instead of reusing this
        // one.
        m_2 current = composer.i(1093951689);
        // A set defaults bit 1 forces onClick's slot to 6. Otherwise, if the caller left the slot
        // at 0, it becomes 4 or 2 depending on current.F(onClick). A non-zero caller slot is kept
        // as it came in.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.F(onClick) ? 4 : 2) | changed;
        }
        // Each ...Missing local keeps its raw defaults bit (2, 4, 0x10, 0x20, 0x40), so the same
        // test can be repeated further down when default values are filled in.
        int modifierMissing = defaults & 2;
        // All three branches copy modifier unchanged. Replacing it with Modifier.a_5 only happens
        // later, after the skip test, and only on the path that applies defaults.
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        // Color has no forced value when omitted. With defaults bit 8 set, the && short-circuits
        // to 1024 without calling current.e(color), and the slot is cleared again once the default
        // color is filled in.
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        int loadingMissing = defaults & 0x10;
        if (loadingMissing != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= current.a(loading) ? 16384 : 8192;
        }
        // Padding follows the same pattern as modifier: 0x30000 when omitted, else 131072 or 65536
        // from current.U, but only if the caller left bits 16 to 18 at 0.
        int paddingMissing = defaults & 0x20;
        h0.C_2 currentPadding;
        if (paddingMissing != 0) {
            dirty |= 0x30000;
            currentPadding = contentPadding;
        } else {
            currentPadding = contentPadding;
            if ((changed & 0x30000) == 0) {
                dirty |= current.U(contentPadding) ? 131072 : 65536;
            }
        }
        int sourceMissing = defaults & 0x40;
        MutableInteractionSource currentSource;
        if (sourceMissing != 0) {
            dirty |= 0x180000;
            currentSource = interactionSource;
        } else {
            currentSource = interactionSource;
            if ((changed & 0x180000) == 0) {
                dirty |= current.U(interactionSource) ? 1048576 : 524288;
            }
        }
        // content is null-checked above, so defaults bit 0x80 only sets the slot to 0xc00000. No
        // default value is ever put in for content.
        if ((defaults & 0x80) != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.F(content) ? 8388608 : 4194304;
        }
        // Skip test. Mask 0x492493 keeps bit 0 and the lowest bit of each of the eight slots, and
        // the expected 0x492492 (4793490) wants bit 0 clear and every one of those bits set. A
        // slot at 2 or at a forced 6 has that bit, but a slot at 4 does not, so any parameter
        // reported as 4 leads into the else branch. current.j() must also return true before
        // current.L() is called.
        if ((0x492493 & dirty) == 4793490 && current.j()) {
            current.L();
        } else {
            current.G();
            // When the caller set bit 0 of changed and current.O() returns false, defaults are not
            // filled in again and the values passed in are kept. Restart calls set bit 0, so a
            // re-run keeps the values captured earlier. Only the color slot needs clearing here,
            // to match the clearing done on the other path.
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                dirty = (defaults & 8) != 0 ? dirty & ~0x1c00 : dirty;
            } else {
                // Defaults are put in only for parameters whose defaults bit is set. The
                // placeholder values a caller passes for omitted parameters are overwritten.
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    // The default color is y0.B_2.a.a(current, y0.B_2.b).y(). Clearing bits 10 to
                    // 12 with ~0x1c00 drops the 1024 written above, so the slot no longer reports
                    // anything about a value the caller never passed.
                    color = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0x1c00;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                if (paddingMissing != 0) {
                    // The default padding is built from i_2.q(16) and 0.0F on every pass through
                    // this path, so a new object reaches ButtonBase each time.
                    currentPadding = androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null);
                }
                if (sourceMissing != 0) {
                    // A null source is passed on to ButtonBase, which keeps a fallback source of
                    // its own when it receives null.
                    currentSource = null;
                }
            }
            // current.x() follows current.G() on both inner paths, so the pair stays matched
            // whichever way the defaults step went.
            current.x();
            // p_2.P and its matching p_2.O below are both guarded by p_2.H(), so they run together
            // or not at all.
            if (p_2.H()) {
                p_2.P(1093951689, dirty, -1, "com.example.app.core.ui.common.Button (Button.kt:164)");
            }
            Modifier.a_2 companion = Modifier.a_5;
            // The square of 40 in i_2.q units comes first, and .e(currentModifier) appends the
            // caller's modifier after it.
            float size = 40;
            // 0x1ffff8e & dirty keeps bits 1 to 3 and 7 to 24 but drops bit 0 and the modifier
            // slot (bits 4 to 6), because ButtonBase receives a new chain that the caller's
            // modifier bits no longer describe. Defaults 0 makes ButtonBase treat every argument
            // as supplied, a null source included.
            ButtonBase(onClick, androidx.compose.foundation.layout.r.a(companion, i_2.q(size), i_2.q(size)).e(currentModifier),
                    enabled, color, loading, currentPadding, currentSource, content, current, 0x1ffff8e & dirty, 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The restart lambda is registered only when current.l() returns a scope. It captures the
        // resolved values but passes the original changed and defaults, not dirty.
        b1_2 scope = current.l();
        if (scope != null) {
            // Fresh final copies are needed because a Java lambda can only capture effectively
            // final locals, and currentModifier, enabled, color and the others may be reassigned
            // above.
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            MutableInteractionSource finalSource = currentSource;
            scope.a((nextComposer, nextChanged) -> restartButton(onClick, finalModifier, finalEnabled, finalColor,
                    finalLoading, finalPadding, finalSource, content, changed, defaults, (m_2) nextComposer,
                    (Integer) nextChanged));
        }
    }

    /**
     * Draws the filled button body. It builds one box whose modifier chain receives the chosen
     * background, the shape value g_2.f(), source, a clickable flag and onClick. Inside the box it
     * places either the content row or, while loading, a circularProgress indicator. Its only
     * callers, Button, ButtonSmall and its own restart helper, pass defaults 0.
     */
    private static final void ButtonBase(Function0 onClick, Modifier modifier, boolean enabled, long color,
            boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content,
            m_2 composer, int changed, int defaults) {
        // The slot layout matches Button's exactly, which lets Button and ButtonSmall forward
        // their dirty bits with a single mask.
        int dirty = changed;
        m_2 current = composer.i(1096058872);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.F(onClick) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        int loadingMissing = defaults & 0x10;
        if (loadingMissing != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= current.a(loading) ? 16384 : 8192;
        }
        int paddingMissing = defaults & 0x20;
        h0.C_2 currentPadding;
        if (paddingMissing != 0) {
            dirty |= 0x30000;
            currentPadding = contentPadding;
        } else {
            currentPadding = contentPadding;
            if ((changed & 0x30000) == 0) {
                dirty |= current.U(contentPadding) ? 131072 : 65536;
            }
        }
        int sourceMissing = defaults & 0x40;
        MutableInteractionSource currentSource;
        if (sourceMissing != 0) {
            dirty |= 0x180000;
            currentSource = interactionSource;
        } else {
            currentSource = interactionSource;
            if ((changed & 0x180000) == 0) {
                dirty |= current.U(interactionSource) ? 1048576 : 524288;
            }
        }
        // The content slot is bits 22 to 24. The row below shifts this slot down to hand it on to
        // content.
        if ((0x80 & defaults) != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.F(content) ? 8388608 : 4194304;
        }
        // Same mask test as in Button. When this branch is taken, none of the box or row building
        // below runs on this pass, but the restart lambda is still registered after it.
        if ((0x492493 & dirty) == 4793490 && current.j()) {
            current.L();
        } else {
            current.G();
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                // Every caller in this class passes defaults 0, so none of these substitutions
                // actually run, and currentSource can still be null when it reaches the fallback
                // below.
                enabled = enabledMissing != 0 ? true : enabled;
                if ((defaults & 8) != 0) {
                    color = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0x1c00;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                currentPadding = paddingMissing != 0
                        ? androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null)
                        : currentPadding;
                if (sourceMissing != 0) {
                    currentSource = null;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(1096058872, dirty, -1, "com.example.app.core.ui.common.ButtonBase (Button.kt:50)");
            }
            // The current.V and current.P calls are paired around the source fallback. The inner
            // pair is opened and closed only inside the null branch, so both branches leave the
            // outer pair matched.
            current.V(-2026803776);
            MutableInteractionSource source;
            // With no source supplied, a fallback is read from current.D(). Only if that read
            // equals the marker from m_2.a.a() does k_2.a() build a new one, which current.u then
            // stores. A caller that passes its own source keeps using that object.
            if (currentSource == null) {
                current.V(-2026803125);
                Object remembered = current.D();
                if (remembered == m_2.a.a()) {
                    remembered = k_2.a();
                    current.u(remembered);
                }
                source = (MutableInteractionSource) remembered;
                current.P();
            } else {
                source = currentSource;
            }
            current.P();
            // pressed is a state built from source. Its Boolean value picks the background below,
            // so the same source has to reach both this call and the click step in the modifier
            // chain.
            y1_2 pressed = f0.n_2.a(source, current, 0);
            Modifier.a_2 companion = Modifier.a_5;
            long background;
            // Background rule, for example: enabled with the state true gives
            // ColorFadeKt.fadeColor(color, 10), and enabled with false gives color itself. When
            // disabled, the result is ColorDefaults.getDisabledColor() whatever the state is.
            if (enabled) {
                if ((Boolean) pressed.getValue_2()) {
                    background = ColorFadeKt.fadeColor(color, 10);
                } else {
                    background = color;
                }
            } else {
                background = ColorDefaults.getDisabledColor();
            }
            // The same g_2.f() value goes to both b_2.c and T0.e_2.a, so the two steps are given
            // one shape value.
            Modifier clipped = T0.e_2.a(b_2.c(companion, background, g_2.f()), g_2.f());
            P0.e_2.a_2 alignment = P0.e_2.a;
            Modifier animated = androidx.compose.animation.f_2.c(clipped, null, alignment.e(), null, 5, null);
            // A loading button can still be enabled, so it keeps the normal background, yet false
            // is passed as the clickable flag next to onClick.
            boolean clickable = enabled && !loading;
            // The chain order is: background, T0.e_2.a, the animation step, the step holding
            // source and onClick, and then currentModifier. currentModifier already holds the size
            // from Button or ButtonSmall followed by the caller's modifier.
            Modifier boxModifier = d_2.d(animated, source, U.c(false, 0.0F, 0L, 7, null), clickable, null, null, onClick,
                    24, null).e(currentModifier);
            // The box policy gets alignment.e() with false, the same alignment.e() value given to
            // the animation step above.
            I_2 boxPolicy = androidx.compose.foundation.layout.d_2.g(alignment.e(), false);
            // boxHash, boxLocals and boxMaterialized are all read before current.I(), and they are
            // written to the node only after it through boxUpdater.
            int boxHash = B0.i_2.a(current, 0);
            B0.z_2 boxLocals = current.s();
            Modifier boxMaterialized = c_2.e(current, boxModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 boxFactory = node.a();
            // If current.k() returns null, B0.i_2.c() is called before the node work goes on.
            if (!Objects.nonNull(current.k())) {
                B0.i_2.c();
            }
            current.I();
            // boxFactory is handed to current.K only when current.g() returns true. Otherwise
            // current.t() is called and no factory is used.
            if (current.g()) {
                current.K(boxFactory);
            } else {
                current.t();
            }
            m_2 boxUpdater = C1_2.a(current);
            C1_2.b(boxUpdater, boxPolicy, node.c());
            C1_2.b(boxUpdater, boxLocals, node.e());
            n_2 boxSetHash = node.b();
            // boxHash is written through boxUpdater.u and boxUpdater.c only when boxUpdater.g() is
            // true or the stored value differs. An equal hash skips both calls.
            if (boxUpdater.g() || !Intrinsics.areEqual(boxUpdater.D(), boxHash)) {
                boxUpdater.u(boxHash);
                boxUpdater.c(boxHash, boxSetHash);
            }
            C1_2.b(boxUpdater, boxMaterialized, node.d());
            androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            current.V(-108039842);
            // Content and the progress indicator never appear together. The row is built only when
            // loading is false and circularProgress only when it is true, each inside its own V/P
            // pair that is opened for both values.
            if (!loading) {
                // Padding goes on the row only, inside the box, so it does not shift the
                // background or click steps on the outer box.
                Modifier rowModifier = androidx.compose.foundation.layout.o_2.h(companion, currentPadding);
                // Row items are spaced with i_2.q(4) and alignment.g(), and aligned on the other
                // axis with alignment.i().
                h0.b_2.e_2 arrangement = h0.b_2.a.n(i_2.q(4), alignment.g());
                P0.e_2.c_2 verticalAlignment = alignment.i();
                // rowChanged moves content's slot from bits 22 to 24 down to bits 10 to 12 (>> 12,
                // then & 0x1c00) and adds 0x1b0. The call below shifts it by 6 again, so content's
                // bits land at 4 to 6 (0x70), next to 6 in slot 0 for the receiver.
                int rowChanged = dirty >> 12 & 0x1c00 | 0x1b0;
                I_2 rowPolicy = J.b(arrangement, verticalAlignment, current, 54);
                int rowHash = B0.i_2.a(current, 0);
                B0.z_2 rowLocals = current.s();
                Modifier rowMaterialized = c_2.e(current, rowModifier);
                Function0 rowFactory = node.a();
                if (!Objects.nonNull(current.k())) {
                    B0.i_2.c();
                }
                current.I();
                if (current.g()) {
                    current.K(rowFactory);
                } else {
                    current.t();
                }
                m_2 rowUpdater = C1_2.a(current);
                C1_2.b(rowUpdater, rowPolicy, node.c());
                C1_2.b(rowUpdater, rowLocals, node.e());
                n_2 rowSetHash = node.b();
                if (rowUpdater.g() || !Intrinsics.areEqual(rowUpdater.D(), rowHash)) {
                    rowUpdater.u(rowHash);
                    rowUpdater.c(rowHash, rowSetHash);
                }
                C1_2.b(rowUpdater, rowMaterialized, node.d());
                // content is called with N_2.a as receiver. The row lambdas in the text buttons
                // check that receiver for null before they draw.
                content.t(N_2.a, current, rowChanged >> 6 & 0x70 | 6);
                // This current.w() pairs with the row's current.I(), and the box's current.I() has
                // its own current.w() further down. Both must run on this path.
                current.w();
            }
            current.P();
            current.V(-108029590);
            if (loading) {
                // The indicator takes its color from y0.B_2.a.a(current, y0.B_2.b).o(). It uses
                // neither color, contentPadding nor content.
                CircularProgressKt.circularProgress(companion, y0.B_2.a.a(current, y0.B_2.b).o(), current, 6, 0);
            }
            current.P();
            current.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The lambda gets the original changed word. restartButtonBase adds bit 0, which on the
        // next pass skips the defaults step when current.O() is false.
        b1_2 scope = current.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            MutableInteractionSource finalSource = currentSource;
            scope.a((nextComposer, nextChanged) -> restartButtonBase(onClick, finalModifier, finalEnabled, finalColor,
                    finalLoading, finalPadding, finalSource, content, changed, defaults, (m_2) nextComposer,
                    (Integer) nextChanged));
        }
    }

    // Re-invokes ButtonBase when its restart scope recomposes.
    private static final kotlin.Unit restartButtonBase(Function0 onClick, Modifier modifier, boolean enabled, long color,
            boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content,
            int changed, int defaults, m_2 composer, int ignoredChanged) {
        // changed | 1 sets bit 0, so the re-run keeps the captured values instead of filling in
        // defaults again.
        ButtonBase(onClick, modifier, enabled, color, loading, contentPadding, interactionSource, content, composer,
                P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Same as Button except that the square is 24 instead of 40 in i_2.q units. The slot masks and
     * default values are written out again here, so a change to Button's defaults does not carry
     * over to this function.
     */
    public static final void ButtonSmall(Function0 onClick, Modifier modifier, boolean enabled, long color,
            boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content,
            m_2 composer, int changed, int defaults) {
        // The slot layout matches Button's, which keeps the forwarding mask 0x1ffff8e valid for
        // ButtonBase.
        int dirty = changed;
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Intrinsics.checkNotNullParameter(content, "content");
        m_2 current = composer.i(-1090693246);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.F(onClick) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        int loadingMissing = defaults & 0x10;
        if (loadingMissing != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= current.a(loading) ? 16384 : 8192;
        }
        int paddingMissing = defaults & 0x20;
        h0.C_2 currentPadding;
        if (paddingMissing != 0) {
            dirty |= 0x30000;
            currentPadding = contentPadding;
        } else {
            currentPadding = contentPadding;
            if ((changed & 0x30000) == 0) {
                dirty |= current.U(contentPadding) ? 131072 : 65536;
            }
        }
        int sourceMissing = defaults & 0x40;
        MutableInteractionSource currentSource;
        if (sourceMissing != 0) {
            dirty |= 0x180000;
            currentSource = interactionSource;
        } else {
            currentSource = interactionSource;
            if ((changed & 0x180000) == 0) {
                dirty |= current.U(interactionSource) ? 1048576 : 524288;
            }
        }
        if ((defaults & 0x80) != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.F(content) ? 8388608 : 4194304;
        }
        // Example: with every slot at 2 and bit 0 clear, dirty is
        // 2+16+128+1024+8192+65536+524288+4194304 = 0x492492, which matches the expected value, so
        // current.j() alone decides the skip.
        if ((0x492493 & dirty) == 4793490 && current.j()) {
            current.L();
        } else {
            current.G();
            // restartButtonSmall is what sets bit 0 here, so a re-run keeps the modifier, color
            // and padding it captured.
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                dirty = (defaults & 8) != 0 ? dirty & ~0x1c00 : dirty;
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    // The default color and the slot clearing are the same as in Button, so the
                    // two sizes share a default fill.
                    color = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0x1c00;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                if (paddingMissing != 0) {
                    currentPadding = androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null);
                }
                if (sourceMissing != 0) {
                    currentSource = null;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(-1090693246, dirty, -1, "com.example.app.core.ui.common.ButtonSmall (Button.kt:272)");
            }
            Modifier.a_2 companion = Modifier.a_5;
            // The 24 square comes before currentModifier. TextButtonSmall's padded modifier
            // arrives here as modifier and so sits after the square.
            float size = 24;
            ButtonBase(onClick, androidx.compose.foundation.layout.r.a(companion, i_2.q(size), i_2.q(size)).e(currentModifier),
                    enabled, color, loading, currentPadding, currentSource, content, current, 0x1ffff8e & dirty, 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The captured currentModifier is the caller's value, not the sized chain built above, so
        // a re-run does not add the 24 square twice.
        b1_2 scope = current.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            MutableInteractionSource finalSource = currentSource;
            scope.a((nextComposer, nextChanged) -> restartButtonSmall(onClick, finalModifier, finalEnabled, finalColor,
                    finalLoading, finalPadding, finalSource, content, changed, defaults, (m_2) nextComposer,
                    (Integer) nextChanged));
        }
    }

    // Re-invokes ButtonSmall when its restart scope recomposes.
    private static final kotlin.Unit restartButtonSmall(Function0 onClick, Modifier modifier, boolean enabled, long color,
            boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content,
            int changed, int defaults, m_2 composer, int ignoredChanged) {
        // defaults is passed again unchanged, so parameters left out by the first call are filled
        // in again on a re-run only when current.O() is true.
        ButtonSmall(onClick, modifier, enabled, color, loading, contentPadding, interactionSource, content, composer,
                P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    // Re-invokes Button when its restart scope recomposes.
    private static final kotlin.Unit restartButton(Function0 onClick, Modifier modifier, boolean enabled, long color,
            boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource, o_2 content,
            int changed, int defaults, m_2 composer, int ignoredChanged) {
        // The re-run passes the resolved modifier, padding and source as if supplied. Their
        // defaults bits are still set, so each of those slots is forced as omitted instead of
        // being compared.
        Button(onClick, modifier, enabled, color, loading, contentPadding, interactionSource, content, composer,
                P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Like Button at size 40, with one more parameter, borderColor, which moves every later slot
     * up by three bits. borderColor sits at 13 to 15, loading 16 to 18, padding 19 to 21, source
     * 22 to 24 and content 25 to 27. The defaults bits move the same way: loading 0x20, padding
     * 0x40, source 0x80, content 0x100.
     */
    public static final void OutlinedButton(Function0 onClick, Modifier modifier, boolean enabled, long color,
            long borderColor, boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource,
            o_2 content, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Intrinsics.checkNotNullParameter(content, "content");
        m_2 current = composer.i(-1726030946);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.F(onClick) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        // borderColor mirrors color. With defaults bit 0x10 set, the slot gets 8192 without
        // calling current.e, and it is cleared with ~0xe000 once the default is filled in.
        if ((changed & 0x6000) == 0) {
            dirty |= (defaults & 0x10) == 0 && current.e(borderColor) ? 16384 : 8192;
        }
        int loadingMissing = defaults & 0x20;
        if (loadingMissing != 0) {
            dirty |= 0x30000;
        } else if ((changed & 0x30000) == 0) {
            dirty |= current.a(loading) ? 131072 : 65536;
        }
        int paddingMissing = defaults & 0x40;
        h0.C_2 currentPadding;
        if (paddingMissing != 0) {
            dirty |= 0x180000;
            currentPadding = contentPadding;
        } else {
            currentPadding = contentPadding;
            if ((changed & 0x180000) == 0) {
                dirty |= current.U(contentPadding) ? 1048576 : 524288;
            }
        }
        int sourceMissing = defaults & 0x80;
        if (sourceMissing != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.U(interactionSource) ? 8388608 : 4194304;
        }
        if ((defaults & 0x100) != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= current.F(content) ? 67108864 : 33554432;
        }
        MutableInteractionSource currentSource;
        // Nine slots: mask 0x2492493 and expected 0x2492492 (38347922) add bit 25, the content
        // slot's lowest bit. currentSource is declared here, so each path below has to assign it
        // before it is used.
        if ((dirty & 0x2492493) == 38347922 && current.j()) {
            current.L();
            currentSource = interactionSource;
        } else {
            current.G();
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                // When defaulted values are kept, both the color and the borderColor slots are
                // cleared, the same as on the defaults path, so the forwarded bits agree.
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                dirty = (defaults & 0x10) != 0 ? dirty & ~0xe000 : dirty;
                currentSource = interactionSource;
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    // The default fill is .N() of the theme object. The default border is .y(),
                    // the same value Button uses as its fill.
                    color = y0.B_2.a.a(current, y0.B_2.b).N();
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    borderColor = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0xe000;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                if (paddingMissing != 0) {
                    // The default padding is the same i_2.q(16) value as in the filled buttons.
                    currentPadding = androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null);
                }
                if (sourceMissing != 0) {
                    currentSource = null;
                } else {
                    currentSource = interactionSource;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(-1726030946, dirty, -1, "com.example.app.core.ui.common.OutlinedButton (Button.kt:190)");
            }
            Modifier.a_2 companion = Modifier.a_5;
            float size = 40;
            // 0xfffff8e & dirty keeps bits 1 to 3 and 7 to 27 and drops bit 0 and the modifier
            // slot. It is one slot wider than Button's mask, to cover content at 25 to 27.
            OutlinedButtonBase(onClick,
                    androidx.compose.foundation.layout.r.a(companion, i_2.q(size), i_2.q(size)).e(currentModifier),
                    enabled, color, borderColor, loading, currentPadding, currentSource, content, current,
                    0xfffff8e & dirty, 0);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The restart lambda captures borderColor as well, so a re-run keeps the border chosen on
        // this pass.
        b1_2 scope = current.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            long finalBorderColor = borderColor;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            MutableInteractionSource finalSource = currentSource;
            scope.a((nextComposer, nextChanged) -> restartOutlinedButton(onClick, finalModifier, finalEnabled,
                    finalColor, finalBorderColor, finalLoading, finalPadding, finalSource, content, changed, defaults,
                    (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * Draws the outlined body with the same structure as ButtonBase, but with three differences. A
     * border step built from i_2.q(1), borderColor and g_2.f() sits between the background and
     * T0.e_2.a. The row uses h0.b_2.a.b() instead of 4-unit spacing. Every slot after color is
     * three bits higher. Its callers pass defaults 0.
     */
    private static final void OutlinedButtonBase(Function0 onClick, Modifier modifier, boolean enabled, long color,
            long borderColor, boolean loading, h0.C_2 contentPadding, MutableInteractionSource interactionSource,
            o_2 content, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        m_2 current = composer.i(511054989);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.F(onClick) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = 4 & defaults;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        // The border slot is compared with current.e, the same call used for the other long color
        // value.
        if ((changed & 0x6000) == 0) {
            dirty |= (defaults & 0x10) == 0 && current.e(borderColor) ? 16384 : 8192;
        }
        int loadingMissing = defaults & 0x20;
        if (loadingMissing != 0) {
            dirty |= 0x30000;
        } else if ((changed & 0x30000) == 0) {
            dirty |= current.a(loading) ? 131072 : 65536;
        }
        int paddingMissing = defaults & 0x40;
        if (paddingMissing != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= current.U(contentPadding) ? 1048576 : 524288;
        }
        int sourceMissing = 0x80 & defaults;
        if (sourceMissing != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.U(interactionSource) ? 8388608 : 4194304;
        }
        if ((0x100 & defaults) != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= current.F(content) ? 67108864 : 33554432;
        }
        h0.C_2 currentPadding;
        MutableInteractionSource currentSource;
        // Same nine-slot test as OutlinedButton. On skip, padding and source are taken unchanged
        // from the arguments so the restart lambda has values to capture.
        if ((dirty & 0x2492493) == 38347922 && current.j()) {
            current.L();
            currentPadding = contentPadding;
            currentSource = interactionSource;
        } else {
            current.G();
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                dirty = (defaults & 0x10) != 0 ? dirty & ~0xe000 : dirty;
                currentPadding = contentPadding;
                currentSource = interactionSource;
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    color = y0.B_2.a.a(current, y0.B_2.b).N();
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    borderColor = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0xe000;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                // currentSource is set to null first and replaced with interactionSource when its
                // defaults bit is clear, which gives the same result as OutlinedButton's if/else.
                currentSource = null;
                if (paddingMissing != 0) {
                    currentPadding = androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null);
                } else {
                    currentPadding = contentPadding;
                }
                if (sourceMissing == 0) {
                    currentSource = interactionSource;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(511054989, dirty, -1, "com.example.app.core.ui.common.OutlinedButtonBase (Button.kt:107)");
            }
            current.V(-694979934);
            MutableInteractionSource source;
            // The fallback source is read and stored the same way as in ButtonBase, and only when
            // no source came in.
            if (currentSource == null) {
                current.V(-694979283);
                Object remembered = current.D();
                if (remembered == m_2.a.a()) {
                    remembered = k_2.a();
                    current.u(remembered);
                }
                source = (MutableInteractionSource) remembered;
                current.P();
            } else {
                source = currentSource;
            }
            current.P();
            y1_2 pressed = f0.n_2.a(source, current, 0);
            Modifier.a_2 companion = Modifier.a_5;
            long background;
            // Same background rule as ButtonBase: a faded color while the state is true, the plain
            // color otherwise, and the disabled color whenever enabled is false.
            if (enabled) {
                if ((Boolean) pressed.getValue_2()) {
                    background = ColorFadeKt.fadeColor(color, 10);
                } else {
                    background = color;
                }
            } else {
                background = ColorDefaults.getDisabledColor();
            }
            // The border gets the same g_2.f() value as the background and T0.e_2.a, with a width
            // of i_2.q(1) and borderColor.
            Modifier clipped = T0.e_2.a(b0.f_2.f(b_2.c(companion, background, g_2.f()), i_2.q(1), borderColor, g_2.f()),
                    g_2.f());
            P0.e_2.a_2 alignment = P0.e_2.a;
            // The clickable flag is written inline as enabled && !loading, so a loading outlined
            // button also passes false next to onClick.
            Modifier boxModifier = d_2.d(androidx.compose.animation.f_2.c(clipped, null, alignment.e(), null, 5, null),
                    source, U.c(false, 0.0F, 0L, 7, null), enabled && !loading, null, null, onClick, 24, null)
                    .e(currentModifier);
            I_2 boxPolicy = androidx.compose.foundation.layout.d_2.g(alignment.e(), false);
            int boxHash = B0.i_2.a(current, 0);
            B0.z_2 boxLocals = current.s();
            Modifier boxMaterialized = c_2.e(current, boxModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 boxFactory = node.a();
            if (!Objects.nonNull(current.k())) {
                B0.i_2.c();
            }
            current.I();
            if (current.g()) {
                current.K(boxFactory);
            } else {
                current.t();
            }
            m_2 boxUpdater = C1_2.a(current);
            C1_2.b(boxUpdater, boxPolicy, node.c());
            C1_2.b(boxUpdater, boxLocals, node.e());
            n_2 boxSetHash = node.b();
            if (boxUpdater.g() || !Intrinsics.areEqual(boxUpdater.D(), boxHash)) {
                boxUpdater.u(boxHash);
                boxUpdater.c(boxHash, boxSetHash);
            }
            C1_2.b(boxUpdater, boxMaterialized, node.d());
            androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            current.V(-1094006790);
            if (!loading) {
                Modifier rowModifier = androidx.compose.foundation.layout.o_2.h(companion, currentPadding);
                h0.b_2.f_2 arrangement = h0.b_2.a.b();
                P0.e_2.c_2 verticalAlignment = alignment.i();
                // Content's slot sits at bits 25 to 27 here, so the shift is 15 instead of 12 to
                // bring it to bits 10 to 12 (0x1c00).
                int rowChanged = dirty >> 15 & 0x1c00 | 0x1b0;
                I_2 rowPolicy = J.b(arrangement, verticalAlignment, current, 54);
                int rowHash = B0.i_2.a(current, 0);
                B0.z_2 rowLocals = current.s();
                Modifier rowMaterialized = c_2.e(current, rowModifier);
                Function0 rowFactory = node.a();
                if (!Objects.nonNull(current.k())) {
                    B0.i_2.c();
                }
                current.I();
                if (current.g()) {
                    current.K(rowFactory);
                } else {
                    current.t();
                }
                m_2 rowUpdater = C1_2.a(current);
                C1_2.b(rowUpdater, rowPolicy, node.c());
                C1_2.b(rowUpdater, rowLocals, node.e());
                n_2 rowSetHash = node.b();
                if (rowUpdater.g() || !Intrinsics.areEqual(rowUpdater.D(), rowHash)) {
                    rowUpdater.u(rowHash);
                    rowUpdater.c(rowHash, rowSetHash);
                }
                C1_2.b(rowUpdater, rowMaterialized, node.d());
                content.t(N_2.a, current, rowChanged >> 6 & 0x70 | 6);
                current.w();
            }
            current.P();
            current.V(-1093997716);
            if (loading) {
                // While loading, the indicator uses the same theme color as in ButtonBase, and the
                // border and background stay in place around it.
                CircularProgressKt.circularProgress(companion, y0.B_2.a.a(current, y0.B_2.b).o(), current, 6, 0);
            }
            current.P();
            current.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // finalModifier is copied before the scope check here, while the other functions copy it
        // inside. The value captured is the same.
        Modifier finalModifier = currentModifier;
        b1_2 scope = current.l();
        if (scope != null) {
            boolean finalEnabled = enabled;
            long finalColor = color;
            long finalBorderColor = borderColor;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            MutableInteractionSource finalSource = currentSource;
            scope.a((nextComposer, nextChanged) -> restartOutlinedButtonBase(onClick, finalModifier, finalEnabled,
                    finalColor, finalBorderColor, finalLoading, finalPadding, finalSource, content, changed, defaults,
                    (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    // Re-invokes OutlinedButtonBase when its restart scope recomposes.
    private static final kotlin.Unit restartOutlinedButtonBase(Function0 onClick, Modifier modifier, boolean enabled,
            long color, long borderColor, boolean loading, h0.C_2 contentPadding,
            MutableInteractionSource interactionSource, o_2 content, int changed, int defaults, m_2 composer,
            int ignoredChanged) {
        // Bit 0 is added the same way as for the other bases, so a re-run keeps the captured
        // border and fill colors.
        OutlinedButtonBase(onClick, modifier, enabled, color, borderColor, loading, contentPadding, interactionSource,
                content, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    // Re-invokes OutlinedButton when its restart scope recomposes.
    private static final kotlin.Unit restartOutlinedButton(Function0 onClick, Modifier modifier, boolean enabled,
            long color, long borderColor, boolean loading, h0.C_2 contentPadding,
            MutableInteractionSource interactionSource, o_2 content, int changed, int defaults, m_2 composer,
            int ignoredChanged) {
        // defaults goes back unchanged. Because of this, an omitted color or borderColor is taken
        // from the theme again on a re-run when current.O() is true.
        OutlinedButton(onClick, modifier, enabled, color, borderColor, loading, contentPadding, interactionSource,
                content, composer, P0_2.a(changed | 1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Puts text between leading and trailing icon callbacks in a row lambda and draws it through
     * OutlinedButton. Its twelve parameters need more than one int of slots, so text through
     * leadingIcon use changed and dirty (ten slots, bits 1 to 30), and trailingIcon and onClick
     * use changed1 and dirty1 at bits 1 to 3 and 4 to 6.
     */
    public static final void OutlinedTextButton(String text, Modifier modifier, boolean enabled, long color,
            long borderColor, T_2 style, long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon,
            n_2 trailingIcon, Function0 onClick, m_2 composer, int changed, int changed1, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        m_2 current = composer.i(-845079116);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // text is compared with current.U, like modifier and padding, rather than current.F,
            // which is used for the lambdas.
            dirty = (current.U(text) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= (defaults & 0x10) == 0 && current.e(borderColor) ? 16384 : 8192;
        }
        // style, like the colors, gets 65536 when its defaults bit 0x20 is set, and the slot is
        // cleared with ~0x70000 once the theme style is filled in.
        T_2 currentStyle;
        if ((changed & 0x30000) == 0) {
            currentStyle = style;
            dirty |= (defaults & 0x20) == 0 && current.U(style) ? 131072 : 65536;
        } else {
            currentStyle = style;
        }
        // contentColor sits at bits 19 to 21. It gets 524288 when defaulted and is cleared with
        // ~0x380000 after its default is filled in.
        if ((changed & 0x180000) == 0) {
            dirty |= (defaults & 0x40) == 0 && current.e(contentColor) ? 1048576 : 524288;
        }
        int loadingMissing = defaults & 0x80;
        if (loadingMissing != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.a(loading) ? 8388608 : 4194304;
        }
        int paddingMissing = defaults & 0x100;
        if (paddingMissing != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= current.U(contentPadding) ? 67108864 : 33554432;
        }
        int leadingMissing = defaults & 0x200;
        if (leadingMissing != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= current.F(leadingIcon) ? 536870912 : 268435456;
        }
        int trailingMissing = defaults & 0x400;
        int dirty1;
        // dirty1 starts from changed1. Its slot 0 (bits 1 to 3) is trailingIcon and its slot 1
        // (bits 4 to 6) is onClick.
        if (trailingMissing != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (current.F(trailingIcon) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        if ((defaults & 0x800) != 0) {
            dirty1 |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1 |= current.F(onClick) ? 32 : 16;
        }
        h0.C_2 currentPadding;
        n_2 resultLeading;
        n_2 resultTrailing;
        // Both words must pass. dirty & 0x12492493 must equal 0x12492492 (306783378) for the ten
        // slots, and dirty1 & 0x13 must equal 18, meaning bits 1 and 4 set and bit 0 clear, for
        // trailingIcon and onClick.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x13) == 18 && current.j()) {
            current.L();
            currentPadding = contentPadding;
            resultLeading = leadingIcon;
            resultTrailing = trailingIcon;
        } else {
            current.G();
            n_2 currentLeading;
            n_2 currentTrailing;
            // On the keep-values path, the four theme-backed slots (color, border, style,
            // contentColor) are cleared when defaulted, as the defaults path does, so the
            // forwarded bits stay the same either way.
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                currentPadding = contentPadding;
                dirty = (defaults & 0x40) != 0 ? dirty & ~0x380000 : dirty;
                currentLeading = leadingIcon;
                currentTrailing = trailingIcon;
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    color = y0.B_2.a.a(current, y0.B_2.b).N();
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    borderColor = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    // The default style is .m() of y0.B_2.a.c(current, y0.B_2.b), the same call
                    // TextButton uses.
                    currentStyle = y0.B_2.a.c(current, y0.B_2.b).m();
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    // The default text color is .q() of the theme colors, while TextButton and
                    // TextButtonSmall use .o().
                    contentColor = y0.B_2.a.a(current, y0.B_2.b).q();
                    dirty &= ~0x380000;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                if (paddingMissing != 0) {
                    currentPadding = androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null);
                } else {
                    currentPadding = contentPadding;
                }
                if (leadingMissing != 0) {
                    // Omitted icons come from ButtonSingletons. The callbacks returned are also
                    // what the restart lambda captures, so a re-run receives them as if supplied.
                    currentLeading = ButtonSingletons.INSTANCE.outlinedTextButtonLeadingIcon();
                } else {
                    currentLeading = leadingIcon;
                }
                if (trailingMissing != 0) {
                    currentTrailing = ButtonSingletons.INSTANCE.outlinedTextButtonTrailingIcon();
                } else {
                    currentTrailing = trailingIcon;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(-845079116, dirty, dirty1, "com.example.app.core.ui.common.OutlinedTextButton (Button.kt:246)");
            }
            long textColor = contentColor;
            n_2 leading = currentLeading;
            n_2 trailing = currentTrailing;
            T_2 textStyle = currentStyle;
            // The row lambda draws leading, then the text, then trailing, in that order. It reads
            // text, textColor, textStyle and the icons from copies taken just above, so the outer
            // variables reassigned later do not reach it.
            o_2 rowContent = new o_2() {
                public final void invoke(M_2 $this$OutlinedButton, m_2 rowComposer, int rowChanged) {
                    Intrinsics.checkNotNullParameter($this$OutlinedButton, "$this$OutlinedButton");
                    // (rowChanged & 0x11) == 16 means bit 0 clear and bit 4 set. The base puts
                    // content's slot at bits 4 to 6, so the row returns early when that slot shows
                    // no change and rowComposer.j() is true.
                    if ((rowChanged & 0x11) == 16 && rowComposer.j()) {
                        rowComposer.L();
                        return;
                    }
                    if (p_2.H()) {
                        p_2.P(-412835803, rowChanged, -1,
                                "com.example.app.core.ui.common.OutlinedTextButton.<anonymous> (Button.kt:248)");
                    }
                    // Both icon callbacks get 0 as their changed value, so each one decides for
                    // itself whether it has changed.
                    leading.invoke(rowComposer, 0);
                    int textAlign = j_2.b.a();
                    int overflow = u_2.a.b();
                    // The text call takes a long positional argument list. textAlign goes through
                    // j_2.h and overflow comes from u_2.a.b(), so inserting one value would shift
                    // every argument after it.
                    w0_2.b(text, null, textColor, 0L, null, null, null, 0L, null, j_2.h(textAlign), 0L, overflow, false,
                            1, 0, null, textStyle, rowComposer, 0, 3120, 54778);
                    trailing.invoke(rowComposer, 0);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                // Generic entry: it casts receiver and composer and unboxes the Number before
                // calling invoke. Arguments of other types fail with ClassCastException.
                @Override
                public Object t(Object receiver, Object composerArg, Object changedArg) {
                    invoke((M_2) receiver, (m_2) composerArg, ((Number) changedArg).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            };
            // These assignments give the variables declared outside the else branch their values
            // on this path, for the restart lambda below.
            resultLeading = leading;
            contentColor = textColor;
            resultTrailing = trailing;
            // rowContent is wrapped by J0.d_2.d with true and the same key that invoke passes to
            // p_2.P.
            J0.b_2 composableContent = J0.d_2.d(-412835803, true, rowContent, current, 54);
            // shifted (dirty >> 6) moves loading from bits 22 to 24 down to 16 to 18 (0x70000),
            // and padding from 25 to 27 down to 19 to 21 (0x380000), which are OutlinedButton's
            // positions.
            int shifted = dirty >> 6;
            // The forwarding mask is built like this: dirty1 >> 3 & 0xe moves onClick's slot from
            // bits 4 to 6 into slot 0. Modifier, enabled, color and border sit at the same bits in
            // both functions. 0x6000000 marks content as it would be if omitted. Defaults 128
            // marks the source as omitted, so OutlinedButton sets it to null and the base keeps
            // its own.
            OutlinedButton(onClick, currentModifier, enabled, color, borderColor, loading, currentPadding, null,
                    composableContent, current,
                    shifted & 0x380000
                    | (dirty1 >> 3 & 0xe | 0x6000000 | dirty & 0x70 | dirty & 0x380 | dirty & 0x1c00 | 0xe000 & dirty
                            | 0x70000 & shifted),
                    128);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The restart lambda captures style and contentColor as well, so a re-run draws the same
        // text styling.
        b1_2 scope = current.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            long finalBorderColor = borderColor;
            T_2 finalStyle = currentStyle;
            long finalContentColor = contentColor;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            n_2 finalLeading = resultLeading;
            n_2 finalTrailing = resultTrailing;
            scope.a((nextComposer, nextChanged) -> restartOutlinedTextButton(text, finalModifier, finalEnabled,
                    finalColor, finalBorderColor, finalStyle, finalContentColor, finalLoading, finalPadding,
                    finalLeading, finalTrailing, onClick, changed, changed1, defaults, (m_2) nextComposer,
                    (Integer) nextChanged));
        }
    }

    // Re-invokes OutlinedTextButton when its restart scope recomposes.
    private static final kotlin.Unit restartOutlinedTextButton(String text, Modifier modifier, boolean enabled, long color,
            long borderColor, T_2 style, long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon,
            n_2 trailingIcon, Function0 onClick, int changed, int changed1, int defaults, m_2 composer,
            int ignoredChanged) {
        // Both changed words are passed back: changed with bit 0 set, and changed1 without it,
        // because bit 0 is read only from the first word.
        OutlinedTextButton(text, modifier, enabled, color, borderColor, style, contentColor, loading, contentPadding,
                leadingIcon, trailingIcon, onClick, composer, P0_2.a(changed | 1), P0_2.a(changed1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Filled counterpart of OutlinedTextButton, with no borderColor, so each slot from style
     * onward sits three bits lower: style 13 to 15, contentColor 16 to 18, loading 19 to 21,
     * padding 22 to 24, leadingIcon 25 to 27 and trailingIcon 28 to 30. dirty1 holds only onClick.
     * It renders through Button.
     */
    public static final void TextButton(String text, Modifier modifier, boolean enabled, long color, T_2 style,
            long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon, n_2 trailingIcon,
            Function0 onClick, m_2 composer, int changed, int changed1, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        m_2 current = composer.i(705323565);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.U(text) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        Modifier currentModifier;
        if (modifierMissing != 0) {
            dirty |= 0x30;
            currentModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            currentModifier = modifier;
            dirty |= current.U(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= (defaults & 8) == 0 && current.e(color) ? 2048 : 1024;
        }
        T_2 currentStyle;
        // The style slot is bits 13 to 15. When defaults bit 0x10 is set, 8192 is used without
        // calling current.U(style).
        if ((changed & 0x6000) == 0) {
            int styleFlag;
            if ((defaults & 0x10) == 0) {
                currentStyle = style;
                if (current.U(style)) {
                    styleFlag = 16384;
                } else {
                    styleFlag = 8192;
                }
            } else {
                currentStyle = style;
                styleFlag = 8192;
            }
            dirty |= styleFlag;
        } else {
            currentStyle = style;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= (defaults & 0x20) == 0 && current.e(contentColor) ? 131072 : 65536;
        }
        int loadingMissing = defaults & 0x40;
        if (loadingMissing != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= current.a(loading) ? 1048576 : 524288;
        }
        int paddingMissing = defaults & 0x80;
        if (paddingMissing != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.U(contentPadding) ? 8388608 : 4194304;
        }
        int leadingMissing = defaults & 0x100;
        if (leadingMissing != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= current.F(leadingIcon) ? 67108864 : 33554432;
        }
        int trailingMissing = defaults & 0x200;
        if (trailingMissing != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= current.F(trailingIcon) ? 536870912 : 268435456;
        }
        int dirty1;
        // onClick is the only parameter in dirty1, at bits 1 to 3, with defaults bit 0x400.
        if ((defaults & 0x400) != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (current.F(onClick) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        h0.C_2 currentPadding;
        n_2 resultTrailing;
        n_2 resultLeading;
        // (dirty1 & 3) == 2 checks that bit 0 is clear and that the lowest bit of onClick's slot
        // is set.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 3) == 2 && current.j()) {
            current.L();
            currentPadding = contentPadding;
            resultTrailing = trailingIcon;
            resultLeading = leadingIcon;
        } else {
            current.G();
            n_2 currentTrailing;
            n_2 currentLeading;
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                currentPadding = contentPadding;
                currentTrailing = trailingIcon;
                currentLeading = leadingIcon;
            } else {
                if (modifierMissing != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (enabledMissing != 0) {
                    enabled = true;
                }
                if ((defaults & 8) != 0) {
                    // The default fill matches Button's own default, .y(), so an omitted color
                    // here and in Button gives the same result.
                    color = y0.B_2.a.a(current, y0.B_2.b).y();
                    dirty &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    currentStyle = y0.B_2.a.c(current, y0.B_2.b).m();
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    // The default text color is .o(), the same theme value the progress indicator
                    // uses.
                    contentColor = y0.B_2.a.a(current, y0.B_2.b).o();
                    dirty &= ~0x70000;
                }
                if (loadingMissing != 0) {
                    loading = false;
                }
                currentPadding = paddingMissing != 0
                        ? androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null)
                        : contentPadding;
                if (leadingMissing != 0) {
                    // The icons come from the TextButton callbacks in ButtonSingletons, which are
                    // separate from the outlined and small sets.
                    currentLeading = ButtonSingletons.INSTANCE.textButtonLeadingIcon();
                } else {
                    currentLeading = leadingIcon;
                }
                if (trailingMissing != 0) {
                    currentTrailing = ButtonSingletons.INSTANCE.textButtonTrailingIcon();
                } else {
                    currentTrailing = trailingIcon;
                }
            }
            current.x();
            if (p_2.H()) {
                p_2.P(705323565, dirty, dirty1, "com.example.app.core.ui.common.TextButton (Button.kt:217)");
            }
            T_2 textStyle = currentStyle;
            n_2 leading = currentLeading;
            n_2 trailing = currentTrailing;
            long textColor = contentColor;
            // Same row order as in OutlinedTextButton: leading icon, single text call, trailing
            // icon, all reading the copies taken just above.
            o_2 rowContent = new o_2() {
                public final void invoke(M_2 $this$Button, m_2 rowComposer, int rowChanged) {
                    Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
                    if ((rowChanged & 0x11) == 16 && rowComposer.j()) {
                        rowComposer.L();
                        return;
                    }
                    if (p_2.H()) {
                        p_2.P(-1603463781, rowChanged, -1,
                                "com.example.app.core.ui.common.TextButton.<anonymous> (Button.kt:219)");
                    }
                    leading.invoke(rowComposer, 0);
                    int textAlign = j_2.b.a();
                    int overflow = u_2.a.b();
                    w0_2.b(text, null, textColor, 0L, null, null, null, 0L, null, j_2.h(textAlign), 0L, overflow, false,
                            1, 0, null, textStyle, rowComposer, 0, 3120, 54778);
                    trailing.invoke(rowComposer, 0);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                @Override
                public Object t(Object receiver, Object composerArg, Object changedArg) {
                    invoke((M_2) receiver, (m_2) composerArg, ((Number) changedArg).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            };
            resultLeading = leading;
            contentColor = textColor;
            currentStyle = textStyle;
            resultTrailing = trailing;
            // The row lambda is wrapped with its own key, the same one passed to p_2.P inside it.
            J0.b_2 composableContent = J0.d_2.d(-1603463781, true, rowContent, current, 54);
            int shifted = dirty >> 6;
            // dirty1 & 0xe carries onClick's slot into Button's slot 0. Modifier, enabled and
            // color sit at the same bits in both functions. shifted moves loading from 19 to 21
            // down to 13 to 15 (0xe000), and padding from 22 to 24 down to 16 to 18 (0x70000).
            // 0xc00000 marks content as omitted, and defaults 64 marks the source as omitted.
            Button(onClick, currentModifier, enabled, color, loading, currentPadding, null, composableContent, current,
                    dirty1 & 0xe | 0xc00000 | dirty & 0x70 | dirty & 0x380 | dirty & 0x1c00 | 0xe000 & shifted
                            | shifted & 0x70000,
                    64);
            if (p_2.H()) {
                p_2.O();
            }
        }
        // The captured values include the resolved icons and style, so a re-run skips the
        // ButtonSingletons lookups when the keep-values path is taken.
        b1_2 scope = current.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            T_2 finalStyle = currentStyle;
            long finalContentColor = contentColor;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            n_2 finalLeading = resultLeading;
            n_2 finalTrailing = resultTrailing;
            scope.a((nextComposer, nextChanged) -> restartTextButton(text, finalModifier, finalEnabled, finalColor,
                    finalStyle, finalContentColor, finalLoading, finalPadding, finalLeading, finalTrailing, onClick,
                    changed, changed1, defaults, (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * Small text button. Unlike TextButton, color has its own forced slot when omitted and
     * defaults to ColorDefaults.getTextButtonSmallColor(), and the style defaults to .c(). It
     * renders through ButtonSmall with a modifier padded by o_2.k using i_2.q(3), and it does not
     * forward the modifier slot.
     */
    public static final void TextButtonSmall(String text, Modifier modifier, boolean enabled, long color, T_2 style,
            long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon, n_2 trailingIcon,
            Function0 onClick, m_2 composer, int changed, int changed1, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        m_2 current = composer.i(-632196128);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (current.U(text) ? 4 : 2) | changed;
        }
        int modifierMissing = defaults & 2;
        // No currentModifier is assigned here. It is declared after the slots because each skip
        // branch assigns it from modifier itself.
        if (modifierMissing != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= current.U(modifier) ? 32 : 16;
        }
        int enabledMissing = defaults & 4;
        if (enabledMissing != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= current.a(enabled) ? 256 : 128;
        }
        // color has its own Missing flag here, and its slot is forced to 0xc00 when omitted, so
        // the keep-values path below has nothing to clear for it.
        int colorMissing = defaults & 8;
        if (colorMissing != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= current.e(color) ? 2048 : 1024;
        }
        T_2 currentStyle;
        if ((changed & 0x6000) == 0) {
            int styleFlag;
            if ((defaults & 0x10) == 0) {
                currentStyle = style;
                if (current.U(style)) {
                    styleFlag = 16384;
                } else {
                    styleFlag = 8192;
                }
            } else {
                currentStyle = style;
                styleFlag = 8192;
            }
            dirty |= styleFlag;
        } else {
            currentStyle = style;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= (defaults & 0x20) == 0 && current.e(contentColor) ? 131072 : 65536;
        }
        int loadingMissing = defaults & 0x40;
        if (loadingMissing != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= current.a(loading) ? 1048576 : 524288;
        }
        int paddingMissing = defaults & 0x80;
        if (paddingMissing != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= current.U(contentPadding) ? 8388608 : 4194304;
        }
        int leadingMissing = defaults & 0x100;
        if (leadingMissing != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= current.F(leadingIcon) ? 67108864 : 33554432;
        }
        int trailingMissing = defaults & 0x200;
        if (trailingMissing != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= current.F(trailingIcon) ? 536870912 : 268435456;
        }
        int dirty1;
        if ((defaults & 0x400) != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (current.F(onClick) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        Modifier currentModifier;
        h0.C_2 currentPadding;
        n_2 resultTrailing;
        n_2 resultLeading;
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 3) == 2 && current.j()) {
            current.L();
            currentModifier = modifier;
            currentPadding = contentPadding;
            resultTrailing = trailingIcon;
            resultLeading = leadingIcon;
        } else {
            current.G();
            n_2 currentTrailing;
            n_2 currentLeading;
            if ((changed & 1) != 0 && !current.O()) {
                current.L();
                // On the keep-values path only the style and contentColor slots are cleared,
                // because those are the only theme-backed defaults left in this function.
                if ((defaults & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                currentModifier = modifier;
                currentPadding = contentPadding;
                currentTrailing = trailingIcon;
                dirty = (defaults & 0x20) != 0 ? dirty & ~0x70000 : dirty;
                currentLeading = leadingIcon;
            } else {
                currentModifier = modifierMissing != 0 ? Modifier.a_5 : modifier;
                if (enabledMissing != 0) {
                    enabled = true;
                }
                // The default color comes from ColorDefaults rather than from the theme object the
                // other buttons read, so it is not bound to current.
                color = colorMissing != 0 ? ColorDefaults.getTextButtonSmallColor() : color;
                if ((defaults & 0x10) != 0) {
                    // The default style is .c() of the typography-style object, where the larger
                    // text buttons use .m().
                    currentStyle = y0.B_2.a.c(current, y0.B_2.b).c();
                    dirty &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    contentColor = y0.B_2.a.a(current, y0.B_2.b).o();
                    dirty &= ~0x70000;
                }
                loading = loadingMissing != 0 ? false : loading;
                currentPadding = paddingMissing != 0
                        ? androidx.compose.foundation.layout.o_2.c(i_2.q(16), 0.0F, 2, null)
                        : contentPadding;
                currentLeading = leadingMissing != 0 ? ButtonSingletons.INSTANCE.textButtonSmallLeadingIcon()
                        : leadingIcon;
                currentTrailing = trailingMissing != 0 ? ButtonSingletons.INSTANCE.textButtonSmallTrailingIcon()
                        : trailingIcon;
            }
            current.x();
            if (p_2.H()) {
                p_2.P(-632196128, dirty, dirty1, "com.example.app.core.ui.common.TextButtonSmall (Button.kt:325)");
            }
            // The padding is put on currentModifier here, before ButtonSmall adds its 24 square in
            // front of it, using 0.0F and i_2.q(3).
            Modifier paddedModifier = androidx.compose.foundation.layout.o_2.k(currentModifier, 0.0F, i_2.q(3), 1, null);
            T_2 textStyle = currentStyle;
            long textColor = contentColor;
            n_2 leading = currentLeading;
            n_2 trailing = currentTrailing;
            o_2 rowContent = new o_2() {
                public final void invoke(M_2 $this$ButtonSmall, m_2 rowComposer, int rowChanged) {
                    Intrinsics.checkNotNullParameter($this$ButtonSmall, "$this$ButtonSmall");
                    if ((rowChanged & 0x11) == 16 && rowComposer.j()) {
                        rowComposer.L();
                        return;
                    }
                    if (p_2.H()) {
                        p_2.P(1986751365, rowChanged, -1,
                                "com.example.app.core.ui.common.TextButtonSmall.<anonymous> (Button.kt:329)");
                    }
                    leading.invoke(rowComposer, 0);
                    int textAlign = j_2.b.a();
                    int overflow = u_2.a.b();
                    w0_2.b(text, null, textColor, 0L, null, null, null, 0L, null, j_2.h(textAlign), 0L, overflow, false,
                            1, 0, null, textStyle, rowComposer, 0, 3120, 54778);
                    trailing.invoke(rowComposer, 0);
                    if (p_2.H()) {
                        p_2.O();
                    }
                }

                @Override
                public Object t(Object receiver, Object composerArg, Object changedArg) {
                    invoke((M_2) receiver, (m_2) composerArg, ((Number) changedArg).intValue());
                    return kotlin.Unit.INSTANCE;
                }
            };
            resultLeading = leading;
            contentColor = textColor;
            currentStyle = textStyle;
            resultTrailing = trailing;
            J0.b_2 composableContent = J0.d_2.d(1986751365, true, rowContent, current, 54);
            int shifted = dirty >> 6;
            // The forwarding matches TextButton's, except that dirty & 0x70 is left out. The
            // modifier slot describes currentModifier, while ButtonSmall receives paddedModifier.
            ButtonSmall(onClick, paddedModifier, enabled, color, loading, currentPadding, null, composableContent,
                    current,
                    dirty1 & 0xe | 0xc00000 | dirty & 0x380 | dirty & 0x1c00 | 0xe000 & shifted | shifted & 0x70000, 64);
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = current.l();
        if (scope != null) {
            // finalModifier is currentModifier, not paddedModifier, so a re-run pads the unpadded
            // value once again instead of stacking the padding.
            Modifier finalModifier = currentModifier;
            boolean finalEnabled = enabled;
            long finalColor = color;
            T_2 finalStyle = currentStyle;
            long finalContentColor = contentColor;
            boolean finalLoading = loading;
            h0.C_2 finalPadding = currentPadding;
            n_2 finalLeading = resultLeading;
            n_2 finalTrailing = resultTrailing;
            scope.a((nextComposer, nextChanged) -> restartTextButtonSmall(text, finalModifier, finalEnabled,
                    finalColor, finalStyle, finalContentColor, finalLoading, finalPadding, finalLeading,
                    finalTrailing, onClick, changed, changed1, defaults, (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    // Re-invokes TextButtonSmall when its restart scope recomposes.
    private static final kotlin.Unit restartTextButtonSmall(String text, Modifier modifier, boolean enabled, long color,
            T_2 style, long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon, n_2 trailingIcon,
            Function0 onClick, int changed, int changed1, int defaults, m_2 composer, int ignoredChanged) {
        // changed gets bit 0 so the re-run keeps the captured color, style and icons. changed1
        // goes back without it.
        TextButtonSmall(text, modifier, enabled, color, style, contentColor, loading, contentPadding, leadingIcon,
                trailingIcon, onClick, composer, P0_2.a(changed | 1), P0_2.a(changed1), defaults);
        return kotlin.Unit.INSTANCE;
    }

    // Re-invokes TextButton when its restart scope recomposes.
    private static final kotlin.Unit restartTextButton(String text, Modifier modifier, boolean enabled, long color,
            T_2 style, long contentColor, boolean loading, h0.C_2 contentPadding, n_2 leadingIcon, n_2 trailingIcon,
            Function0 onClick, int changed, int changed1, int defaults, m_2 composer, int ignoredChanged) {
        // Same replay as restartTextButtonSmall, with bit 0 set only in changed, and defaults
        // passed through so omitted slots are still marked as omitted.
        TextButton(text, modifier, enabled, color, style, contentColor, loading, contentPadding, leadingIcon,
                trailingIcon, onClick, composer, P0_2.a(changed | 1), P0_2.a(changed1), defaults);
        return kotlin.Unit.INSTANCE;
    }
}
