/*
 * Three composable containers are built here: a footer panel, a rounded panel and a titled frame,
 * each taking an optional modifier, a color or a title, and a content lambda of three arguments.
 * Each one folds its $changed and $default masks into a dirty mask. It bypasses its body when
 * every slot is marked unchanged and composer.j() agrees. Otherwise it resolves defaults and emits
 * nested layout nodes, then invokes content inside the innermost one. Afterwards each registers,
 * with the scope from composer.l(), a lambda that re-enters it through a public ...Lambda bridge
 * and a private restart method, and titledBox also keeps a remembered offset that its title's size
 * callback rewrites.
 */
package app.ui.common;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.o1_2;
import B0.p_2;
import B0.v0_2;

import K1.e_2;
import K1.i_2;

import androidx.compose.foundation.b_2;
import androidx.compose.foundation.layout.d_2;
import androidx.compose.foundation.layout.l_2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;
import androidx.compose.ui.platform.z0_2;

import app.ui.theme.ColorDefaults;

import eg.n_2;
import eg.o_2;

import h0.Y_2;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.I_2;
import m1.t_2;

import o0.g_2;

import y0.w0_2;

import y1.T_2;

public abstract class ContainerKt {
    /**
     * These public static bridges only forward to the private methods below; the lambdas created
     * inside the composable bodies call them instead of the private methods.
     */
    public static kotlin.Unit restartRoundedBoxLambda(Modifier modifier, long bgColor, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        return restartRoundedBox(modifier, bgColor, content, $changed, $default, $composer, force);
    }

    public static kotlin.Unit restartTitledBoxLambda(Modifier modifier, String title, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        return restartTitledBox(modifier, title, content, $changed, $default, $composer, force);
    }

    public static kotlin.Unit titleSizeChangedLambda(v0_2 titleOffset, e_2 density, t_2 coordinates) {
        return onTitleSizeChanged(titleOffset, density, coordinates);
    }

    public static kotlin.Unit restartFooterBoxLambda(Modifier modifier, long bgColor, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        return restartFooterBox(modifier, bgColor, content, $changed, $default, $composer, force);
    }

    /**
     * In $default, bit 1 marks the modifier as omitted, bit 2 the color and bit 4 the content.
     * $changed holds a field per parameter at 0x6, 0x30 and 0x180, plus bit 0, which the restart
     * path sets. content must not be null.
     */
    public static final void footerBox(Modifier modifier, long bgColor, o_2 content, m_2 $composer, int $changed, int $default) {
        int dirty = $changed;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = $composer.i(-950706020);
        // A defaulted modifier gets its slot forced to 6 so it is never compared. Otherwise, if
        // the caller left the slot empty, composer.U(modifier) chooses 4 (differs) or 2 (same).
        int modifierDefault = $default & 1;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = $changed | 6;
            currentModifier = modifier;
        } else if (($changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composer.U(modifier) ? 4 : 2) | $changed;
        } else {
            currentModifier = modifier;
        }
        // A defaulted color is recorded as 16, the same marker as an unchanged one, because its
        // real value is only computed later in the body.
        if (($changed & 0x30) == 0) {
            int colorChanged;
            if (($default & 2) == 0 && composer.e(bgColor)) {
                colorChanged = 32;
            } else {
                colorChanged = 16;
            }
            dirty |= colorChanged;
        }
        // 0x180 marks a defaulted content as fixed; a supplied one is recorded as 256 or 128
        // depending on composer.F(content).
        if (($default & 4) != 0) {
            dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            dirty |= composer.F(content) ? 256 : 128;
        }
        // 0x93 keeps bit 0 and the low bit of each slot. It equals 146 (0x92 = 2 | 16 | 128) only
        // when bit 0 is clear and all three slots hold their unchanged markers. For example, dirty
        // 0x92 passes, but 0xA2, with the color marked 32, does not.
        if ((dirty & 0x93) == 146 && composer.j()) {
            composer.L();
        } else {
            composer.G();
            // This path is taken when bit 0 of $changed is set and composer.O() is false. Neither
            // the modifier nor the color is re-derived here; the values captured by the previous
            // restart lambda are used as given. Only the color bits are cleared when that color
            // was a default.
            if (($changed & 1) != 0 && !composer.O()) {
                composer.L();
                if (($default & 2) != 0) {
                    dirty &= ~0x70;
                }
            } else {
                // Otherwise the defaults are filled in: Modifier.a_5 for the modifier, and the y()
                // color of y0.B_2.a.a(composer, y0.B_2.b) for the background. Clearing 0x70 drops
                // the color's dirty bits because the caller did not supply the value.
                if (modifierDefault != 0) {
                    currentModifier = Modifier.a_5;
                }
                if (($default & 2) != 0) {
                    bgColor = y0.B_2.a.a(composer, y0.B_2.b).y();
                    dirty &= ~0x70;
                }
            }
            composer.x();
            if (p_2.H()) {
                p_2.P(-950706020, dirty, -1, "com.example.app.core.ui.common.FooterBox (Container.kt:119)");
            }
            // The fill and the clip are both built on this modifier, and the caller's
            // currentModifier is only appended last through .e(currentModifier).
            Modifier fillWidth = androidx.compose.foundation.layout.r.h(Modifier.a_5, 0.0F, 1, null);
            float radius = 20;
            // Radius 20 goes to the first two corners and 0 to the last two. The same shape is
            // built for the fill and for the clip so their outlines match.
            Modifier boxModifier = T0.e_2.a(androidx.compose.foundation.layout.r.k(Y_2.b(b_2.c(fillWidth, bgColor,
                    g_2.e(i_2.q(radius), i_2.q(radius), 0.0F, 0.0F, 12, null))), i_2.q(72), 0.0F, 2, null),
                    g_2.e(i_2.q(radius), i_2.q(radius), 0.0F, 0.0F, 12, null)).e(currentModifier);
            P0.e_2 alignment = P0.e_2.a.e();
            // Shifting left by 3 moves content's 0x180 field into 0x1c00, and the call to content
            // shifts it right by 6 into the 0x70 field. So 256 becomes 0x800, then 0x20, and is
            // passed as 0x26 with 6 in the first slot.
            int contentFlags = dirty << 3 & 0x1c00 | 0x30;
            I_2 measurePolicy = d_2.g(alignment, false);
            int compositeKeyHash = B0.i_2.a(composer, 0);
            B0.z_2 localMap = composer.s();
            Modifier materialized = c_2.e(composer, boxModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 factory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            // The calls from composer.I() to composer.w() must stay paired and in this order. The
            // updater writes the measure policy, the locals, the key hash and the materialized
            // modifier before content runs.
            composer.I();
            if (composer.g()) {
                composer.K(factory);
            } else {
                composer.t();
            }
            m_2 updater = C1_2.a(composer);
            C1_2.b(updater, measurePolicy, node.c());
            C1_2.b(updater, localMap, node.e());
            n_2 setKeyHash = node.b();
            // The key hash is rewritten through node.b() only when updater.g() is true or the
            // stored value differs from compositeKeyHash.
            if (updater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(updater.D(), compositeKeyHash)) {
                updater.u(compositeKeyHash);
                updater.c(compositeKeyHash, setKeyHash);
            }
            C1_2.b(updater, materialized, node.d());
            content.t(androidx.compose.foundation.layout.f_2.a, composer, contentFlags >> 6 & 0x70 | 6);
            composer.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // When composer.l() returns null, no restart lambda is registered. The captured
        // finalModifier and finalColor are the resolved values, and the original $changed and
        // $default are passed back unchanged. A restart with bit 2 of $default set therefore takes
        // the branch that keeps the captured color.
        b1_2 scope = composer.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            long finalColor = bgColor;
            scope.a((restartComposer, force) -> restartFooterBoxLambda(finalModifier, finalColor, content, $changed, $default, (m_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Re-enters footerBox with bit 0 of $changed set through P0_2.a, keeping the same $default;
     * the force argument is not read.
     */
    private static final kotlin.Unit restartFooterBox(Modifier modifier, long bgColor, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        footerBox(modifier, bgColor, content, $composer, P0_2.a($changed | 1), $default);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The mask handling is the same as in footerBox, with three differences. The modifier
     * parameter itself is reassigned to its default, the default color is the C() color instead of
     * y(), and the box uses the alignment from P0.e_2.a.n().
     */
    public static final void roundedBox(Modifier modifier, long bgColor, o_2 content, m_2 $composer, int $changed, int $default) {
        int dirty = $changed;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = $composer.i(1542959762);
        int modifierDefault = $default & 1;
        if (modifierDefault != 0) {
            dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            dirty = (composer.U(modifier) ? 4 : 2) | $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= ($default & 2) == 0 && composer.e(bgColor) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            dirty |= composer.F(content) ? 256 : 128;
        }
        if ((dirty & 0x93) == 146 && composer.j()) {
            composer.L();
        } else {
            composer.G();
            if (($changed & 1) != 0 && !composer.O()) {
                composer.L();
                if (($default & 2) != 0) {
                    dirty &= ~0x70;
                }
            } else {
                if (modifierDefault != 0) {
                    modifier = Modifier.a_5;
                }
                if (($default & 2) != 0) {
                    bgColor = y0.B_2.a.a(composer, y0.B_2.b).C();
                    dirty &= ~0x70;
                }
            }
            composer.x();
            if (p_2.H()) {
                p_2.P(1542959762, dirty, -1, "com.example.app.core.ui.common.RoundedBox (Container.kt:104)");
            }
            // The dirty color field (0x70) is forwarded as roundBackground's color flags, with 6
            // fixing its first slot, so a changed color reaches it as changed.
            Modifier boxModifier = RoundBackgroundKt.roundBackground(Modifier.a_5, bgColor, false, composer, dirty & 0x70 | 6, 2).e(modifier);
            // Content flags are derived as in footerBox: content's 0x180 field ends up in the 0x70
            // field passed along with 6 to content.t.
            int contentFlags = dirty << 3 & 0x1c00;
            I_2 measurePolicy = d_2.g(P0.e_2.a.n(), false);
            int compositeKeyHash = B0.i_2.a(composer, 0);
            B0.z_2 localMap = composer.s();
            Modifier materialized = c_2.e(composer, boxModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 factory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(factory);
            } else {
                composer.t();
            }
            m_2 updater = C1_2.a(composer);
            C1_2.b(updater, measurePolicy, node.c());
            C1_2.b(updater, localMap, node.e());
            n_2 setKeyHash = node.b();
            if (updater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(updater.D(), compositeKeyHash)) {
                updater.u(compositeKeyHash);
                updater.c(compositeKeyHash, setKeyHash);
            }
            C1_2.b(updater, materialized, node.d());
            content.t(androidx.compose.foundation.layout.f_2.a, composer, contentFlags >> 6 & 0x70 | 6);
            composer.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        Modifier finalModifier = modifier;
        b1_2 scope = composer.l();
        if (scope != null) {
            long finalColor = bgColor;
            scope.a((restartComposer, force) -> restartRoundedBoxLambda(finalModifier, finalColor, content, $changed, $default, (m_2) restartComposer, (Integer) force));
        }
    }

    private static final kotlin.Unit restartRoundedBox(Modifier modifier, long bgColor, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        roundedBox(modifier, bgColor, content, $composer, P0_2.a($changed | 1), $default);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Builds an outer box holding a column, followed by the title text. The column starts with an
     * element sized from titleOffset, then a rounded, bordered frame holding content. Both title
     * and content must be non-null.
     */
    public static final void titledBox(Modifier modifier, String title, o_2 content, m_2 $composer, int $changed, int $default) {
        int dirty = $changed;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        m_2 composer = $composer.i(657182135);
        int modifierDefault = $default & 1;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = $changed | 6;
            currentModifier = modifier;
        } else if (($changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composer.U(modifier) ? 4 : 2) | $changed;
        } else {
            currentModifier = modifier;
        }
        // A defaulted title slot is fixed at 0x30; otherwise composer.U(title) records 32 or 16.
        // There is no composer.G()/O() branch here, and only the modifier is given a default
        // value.
        if (($default & 2) != 0) {
            dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            dirty |= composer.U(title) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            dirty |= composer.F(content) ? 256 : 128;
        }
        if ((dirty & 0x93) == 146 && composer.j()) {
            composer.L();
        } else {
            if (modifierDefault != 0) {
                currentModifier = Modifier.a_5;
            }
            if (p_2.H()) {
                p_2.P(657182135, dirty, -1, "com.example.app.core.ui.common.TitledBox (Container.kt:52)");
            }
            // The density is read up front because the size callback created further down captures
            // it to convert the measured title height.
            e_2 density = (e_2) composer.r(z0_2.f());
            // Vertical offset of the framed content, updated once the title has been measured.
            composer.V(185056736);
            // The offset starts at 20 and is created only when the slot holds m_2.a.a(), so the
            // same state object is reused on later passes. The V(185056736)/P() pair around it
            // must stay matched.
            Object remembered = composer.D();
            m_2.a_2 composerCompanion = m_2.a;
            if (remembered == composerCompanion.a()) {
                remembered = o1_2.k(i_2.k(i_2.q(20)), null, 2, null);
                composer.u(remembered);
            }
            v0_2 titleOffset = (v0_2) remembered;
            composer.P();
            Modifier.a_2 modifierCompanion = Modifier.a_5;
            Modifier outerModifier = modifierCompanion.e(currentModifier);
            P0.e_2.a_2 alignments = P0.e_2.a;
            I_2 boxPolicy = d_2.g(alignments.n(), false);
            int boxKeyHash = B0.i_2.a(composer, 0);
            B0.z_2 boxLocals = composer.s();
            Modifier boxMaterialized = c_2.e(composer, outerModifier);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 boxFactory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(boxFactory);
            } else {
                composer.t();
            }
            m_2 boxUpdater = C1_2.a(composer);
            C1_2.b(boxUpdater, boxPolicy, node.c());
            C1_2.b(boxUpdater, boxLocals, node.e());
            n_2 boxSetKeyHash = node.b();
            if (boxUpdater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(boxUpdater.D(), boxKeyHash)) {
                boxUpdater.u(boxKeyHash);
                boxUpdater.c(boxKeyHash, boxSetKeyHash);
            }
            C1_2.b(boxUpdater, boxMaterialized, node.d());
            androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            // The column uses h0.b_2.a.f() and alignments.j() with the bare companion modifier;
            // all of the caller's modifier goes on the outer box.
            I_2 columnPolicy = h0.i_2.a(h0.b_2.a.f(), alignments.j(), composer, 0);
            int columnKeyHash = B0.i_2.a(composer, 0);
            B0.z_2 columnLocals = composer.s();
            Modifier columnMaterialized = c_2.e(composer, modifierCompanion);
            Function0 columnFactory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(columnFactory);
            } else {
                composer.t();
            }
            m_2 columnUpdater = C1_2.a(composer);
            C1_2.b(columnUpdater, columnPolicy, node.c());
            C1_2.b(columnUpdater, columnLocals, node.e());
            n_2 columnSetKeyHash = node.b();
            if (columnUpdater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(columnUpdater.D(), columnKeyHash)) {
                columnUpdater.u(columnKeyHash);
                columnUpdater.c(columnKeyHash, columnSetKeyHash);
            }
            C1_2.b(columnUpdater, columnMaterialized, node.d());
            h0.m_2 columnScope = h0.m_2.a;
            // The column's first child takes its size from titleOffset.getValue_2(), so each
            // change of the offset moves the frame down. Before the first measurement the offset
            // is the initial 20.
            h0.O_2.a(androidx.compose.foundation.layout.r.i(modifierCompanion, ((i_2) titleOffset.getValue_2()).v()), composer, 0);
            y0.B_2 theme = y0.B_2.a;
            int themeKey = y0.B_2.b;
            long surfaceColor = theme.a(composer, themeKey).C();
            float radius = 20;
            Modifier background = b_2.c(modifierCompanion, surfaceColor, g_2.c(i_2.q(radius)));
            float borderWidth = 1;
            // The frame gets the C() color, radius-20 corners and a 1-unit border in
            // ColorDefaults.borderColor() along the same rounded shape. It is then wrapped by
            // o_2.j with 20 for both arguments.
            Modifier frameModifier = androidx.compose.foundation.layout.o_2.j(b0.f_2.f(background, i_2.q(borderWidth), ColorDefaults.borderColor(),
                    g_2.c(i_2.q(radius))), i_2.q(radius), i_2.q(radius));
            // Content flags follow footerBox's derivation. Content is called with the outer box's
            // scope object even though it is emitted inside the frame node.
            int contentFlags = dirty << 3 & 0x1c00;
            I_2 framePolicy = d_2.g(alignments.n(), false);
            int frameKeyHash = B0.i_2.a(composer, 0);
            B0.z_2 frameLocals = composer.s();
            Modifier frameMaterialized = c_2.e(composer, frameModifier);
            Function0 frameFactory = node.a();
            if (!Objects.nonNull(composer.k())) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(frameFactory);
            } else {
                composer.t();
            }
            m_2 frameUpdater = C1_2.a(composer);
            C1_2.b(frameUpdater, framePolicy, node.c());
            C1_2.b(frameUpdater, frameLocals, node.e());
            n_2 frameSetKeyHash = node.b();
            if (frameUpdater.g() || !kotlin.jvm.internal.Intrinsics.areEqual(frameUpdater.D(), frameKeyHash)) {
                frameUpdater.u(frameKeyHash);
                frameUpdater.c(frameKeyHash, frameSetKeyHash);
            }
            C1_2.b(frameUpdater, frameMaterialized, node.d());
            content.t(boxScope, composer, contentFlags >> 6 & 0x70 | 6);
            // The two w() calls close the frame and then the column. The title text emitted next
            // is therefore a child of the outer box, placed after the column.
            composer.w();
            composer.w();
            T_2 titleStyle = theme.c(composer, themeKey).o();
            Modifier titleModifier = androidx.compose.foundation.layout.o_2.j(b0.f_2.f(b_2.c(l_2.c(modifierCompanion, i_2.q(21), 0.0F, 2,
                    null), theme.a(composer, themeKey).C(), g_2.f()), i_2.q(borderWidth), ColorDefaults.borderColor(), g_2.f()), i_2.q(8), i_2.q((float) 1.5));
            // The callback is remembered and rebuilt only when composer.U(density) reports a new
            // density or the slot is still empty, so the density it captured stays current.
            composer.V(-2071343951);
            boolean densityChanged = composer.U(density);
            Object sizeCallback = composer.D();
            if (densityChanged || sizeCallback == composerCompanion.a()) {
                sizeCallback = (Function1) coordinates -> titleSizeChangedLambda(titleOffset, density, (t_2) coordinates);
                composer.u(sizeCallback);
            }
            Function1 onSizeChanged = (Function1) sizeCallback;
            composer.P();
            // dirty >> 3 & 0xe moves the title's 0x30 field down into the first slot of w0_2.b;
            // the title is the only argument whose flags are forwarded.
            w0_2.b(title, androidx.compose.ui.layout.c_2.a(titleModifier, onSizeChanged), 0L, 0L, null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, titleStyle, composer, dirty >> 3 & 0xe, 0, 65532);
            composer.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        // Only the title and the resolved modifier are captured, and the restart passes them back
        // with the original masks.
        b1_2 scope = composer.l();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            scope.a((restartComposer, force) -> restartTitledBoxLambda(finalModifier, title, content, $changed, $default, (m_2) restartComposer, (Integer) force));
        }
    }

    // The framed content starts at half the title's height, so the title sits on its top border.
    private static final kotlin.Unit onTitleSizeChanged(v0_2 titleOffset, e_2 density, t_2 it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Example: a measured height of 44 gives 22, which goes through density.D before being
        // stored in titleOffset.
        titleOffset.setValue(i_2.k(density.D(K1.t_2.f(it.b()) / 2)));
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Re-enters titledBox with bit 0 of $changed set; force is not read.
     */
    private static final kotlin.Unit restartTitledBox(Modifier modifier, String title, o_2 content, int $changed, int $default, m_2 $composer, int force) {
        titledBox(modifier, title, content, $composer, P0_2.a($changed | 1), $default);
        return kotlin.Unit.INSTANCE;
    }
}
