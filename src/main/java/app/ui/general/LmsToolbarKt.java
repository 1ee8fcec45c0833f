/*
 * Draws a full-width toolbar whose background alpha and drop-shadow height follow remaining, with
 * a clickable exit icon. LmsToolbar checks the change bits of remaining and exit and skips its
 * body when both are unchanged. Otherwise it emits a column that holds a 52 dp row with the exit
 * image, followed by a spacer painted with a gradient whose height is animated. The click handler
 * is cached in the composer and rebuilt only when exit's slot is flagged changed. Restarts go
 * through recomposeToolbar, which sets bit 0 of changed.
 */
package app.ui.general;

import androidx.compose.animation.core.AnimateAsStateKt;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.TweenSpec;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

import androidx.compose.material3.MaterialTheme;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import res.ids.DrawableIds;

public abstract class LmsToolbarKt {
    /**
     * Restart lambda target. It forwards everything to recomposeToolbar and ignores force.
     */
    public static Unit LmsToolbarUpdate(State<Integer> remaining, Function0<Unit> exit, int changed, Composer composer, int force) {
        return recomposeToolbar(remaining, exit, changed, composer, force);
    }

    public static final void LmsToolbar(final State<Integer> remaining, final Function0<Unit> exit, Composer composer, final int changed) {
        float shadowTarget;
        int dirty;
        Intrinsics.i(exit, "exit");
        Composer current = composer.i(-318305713);
        // Slot 6 tracks remaining and slot 48 tracks exit. An empty slot is filled with 4 or 32
        // when U or F reports a difference, and with 2 or 16 otherwise.
        if ((changed & 6) == 0) {
            dirty = (current.U(remaining) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= current.F(exit) ? 32 : 16;
        }
        // 19 is 1|2|16 and 18 is 2|16, so the body is skipped only when both arguments carry their
        // unchanged mark, bit 0 is clear and j() returns true.
        if ((dirty & 19) == 18 && current.j()) {
            current.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-318305713, dirty, -1, "com.example.app.module.payment.ui.view.general.LmsToolbarUI (LmsToolbarUI.kt:33)");
            }
            TweenSpec tweenSpec = AnimationSpecKt.l(20, 0, null, 6, null);
            // A null remaining counts as "still has items". For example, if remaining holds 3 or
            // is null, the targets are 5 dp and alpha 1. If it holds 0 or less, the targets are 0
            // dp and alpha 0, so the shadow collapses and the background goes transparent.
            if (remaining == null || remaining.getValue().intValue() > 0) {
                shadowTarget = Dp.q(5);
            } else {
                shadowTarget = Dp.q(0);
            }
            // shadowHeight and backgroundAlpha are State objects read further down. Their current
            // values, not the targets, set the spacer height and the row colour.
            State shadowHeight = AnimateAsStateKt.c(shadowTarget, tweenSpec, null, null, current, 48, 12);
            float alphaTarget = (remaining == null || remaining.getValue().intValue() > 0) ? 1.0f : 0.0f;
            State backgroundAlpha = AnimateAsStateKt.d(alphaTarget, null, 0.0f, null, null, current, 0, 30);
            // The outer column fills the width, stacks its children from the top, and uses
            // alignment.j() as its horizontal alignment.
            Modifier columnModifier = SizeKt.h(Modifier.a_5, 0.0f, 1, null);
            Arrangement arrangement = Arrangement.a;
            Arrangement.Vertical top = arrangement.f();
            Alignment.Companion alignment = Alignment.a;
            MeasurePolicy columnPolicy = ColumnKt.a(top, alignment.j(), current, 0);
            int columnKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap columnLocals = current.s();
            Modifier columnMaterialized = ComposedModifierKt.e(current, columnModifier);
            ComposeUiNode.Companion node = ComposeUiNode.x;
            Function0 columnFactory = node.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            current.I();
            if (current.g()) {
                current.K(columnFactory);
            } else {
                current.t();
            }
            Composer columnUpdater = Updater.a(current);
            Updater.b(columnUpdater, columnPolicy, node.c());
            Updater.b(columnUpdater, columnLocals, node.e());
            Function2 columnSetKeyHash = node.b();
            // The key hash is written and applied through c only when g() is true or the value
            // read back by D() differs from columnKeyHash. The row block below repeats this same
            // sequence for its own node.
            if (columnUpdater.g() || !Intrinsics.d(columnUpdater.D(), Integer.valueOf(columnKeyHash))) {
                columnUpdater.u(Integer.valueOf(columnKeyHash));
                columnUpdater.c(Integer.valueOf(columnKeyHash), columnSetKeyHash);
            }
            Updater.b(columnUpdater, columnMaterialized, node.d());
            ColumnScopeInstance columnScope = ColumnScopeInstance.a;
            // Toolbar row whose background fades with the remaining count
            Modifier rowBackground = BackgroundKt.d(SizeKt.i(SizeKt.h(Modifier.a_5, 0.0f, 1, null), Dp.q(52)), Color.n(MaterialTheme.a.a(current, MaterialTheme.b).D(), ((Number) backgroundAlpha.getValue()).floatValue(), 0.0f, 0.0f, 0.0f, 14, null), null, 2, null);
            // The same 8 dp padding is used for the row's horizontal padding and again around the
            // exit image, which enlarges its click area.
            float padding = 8;
            Modifier rowModifier = PaddingKt.k(rowBackground, Dp.q(padding), 0.0f, 2, null);
            Alignment.Vertical centerVertically = alignment.i();
            // The row uses arrangement.e() and centres its children vertically, so the exit icon
            // stays centred in the 52 dp height.
            MeasurePolicy rowPolicy = RowKt.b(arrangement.e(), centerVertically, current, 48);
            int rowKeyHash = ComposablesKt.a(current, 0);
            CompositionLocalMap rowLocals = current.s();
            Modifier rowMaterialized = ComposedModifierKt.e(current, rowModifier);
            Function0 rowFactory = node.a();
            if (!Objects.nonNull(current.k())) {
                ComposablesKt.c();
            }
            current.I();
            if (current.g()) {
                current.K(rowFactory);
            } else {
                current.t();
            }
            Composer rowUpdater = Updater.a(current);
            Updater.b(rowUpdater, rowPolicy, node.c());
            Updater.b(rowUpdater, rowLocals, node.e());
            Function2 rowSetKeyHash = node.b();
            if (rowUpdater.g() || !Intrinsics.d(rowUpdater.D(), Integer.valueOf(rowKeyHash))) {
                rowUpdater.u(Integer.valueOf(rowKeyHash));
                rowUpdater.c(Integer.valueOf(rowKeyHash), rowSetKeyHash);
            }
            Updater.b(rowUpdater, rowMaterialized, node.d());
            RowScopeInstance rowScope = RowScopeInstance.a;
            Painter exitPainter = PainterResources_androidKt.c(DrawableIds.exitIcon, current, 0);
            // The exit image is clipped with RoundedCornerShapeKt.f() before the clickable
            // modifier is applied.
            Modifier exitModifier = ClipKt.a(Modifier.a_5, RoundedCornerShapeKt.f());
            current.V(1823850644);
            // exit's slot equals 32 only when F reported it as different in this pass. In that
            // case the cached lambda must be replaced so that it calls the new exit.
            boolean exitChanged = (dirty & 112) == 32;
            Object onExitClick = current.D();
            // The stored object is reused unless exit changed or D() returned the Composer.a.a()
            // marker. A new lambda is stored with u, so later passes read it back from the same
            // group opened by V(1823850644).
            if (exitChanged || onExitClick == Composer.a.a()) {
                onExitClick = new Function0() {
                    @Override
                    public final Object e() {
                        Unit result;
                        result = LmsToolbarKt.invokeExit(exit);
                        return result;
                    }
                };
                current.u(onExitClick);
            }
            current.P();
            // The painter is drawn with a null content description. The clickable modifier,
            // wrapped in 8 dp padding, calls the cached onExitClick.
            ImageKt.a(exitPainter, null, PaddingKt.i(ClickableKt.f(exitModifier, false, null, null, (Function0) onExitClick, 7, null), Dp.q(padding)), null, null, 0.0f, null, current, 48, 120);
            // This w() closes the row's node, so the spacer below is emitted after the row inside
            // the column.
            current.w();
            // Gradient shadow below the toolbar
            Modifier shadowModifier = SizeKt.i(SizeKt.h(Modifier.a_5, 0.0f, 1, null), ((Dp) shadowHeight.getValue()).v());
            // The spacer fills the width, and its height tracks shadowHeight as it animates
            // between 0 and 5 dp.
            Brush.Companion brush = Brush.b;
            Color.Companion colors = Color.b;
            // The gradient runs between Color.Companion's a() and g() colours, with 0.12f as the
            // background's float argument.
            SpacerKt.a(BackgroundKt.b(shadowModifier, Brush.Companion.f(brush, CollectionsKt.q(new Color[]{Color.j(colors.a()), Color.j(colors.g())}), 0.0f, 0.0f, 0, 14, null), null, 0.12f, 2, null), current, 0);
            // This second w() closes the column node opened before the row.
            current.w();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        ScopeUpdateScope updateScope = current.l();
        if (updateScope != null) {
            // remaining and exit are captured directly because neither is replaced inside the
            // body.
            updateScope.a((composerArg, forceArg) -> LmsToolbarKt.LmsToolbarUpdate(remaining, exit, changed, (Composer) composerArg, (Integer) forceArg));
        }
    }

    /**
     * Body of the cached click lambda: calls exit's e() and returns Unit.
     */
    private static final Unit invokeExit(Function0 function0) {
        function0.e();
        return Unit.a;
    }

    /**
     * Re-runs LmsToolbar with bit 0 of changed set, passed through RecomposeScopeImplKt.a.
     */
    private static final Unit recomposeToolbar(State state, Function0 function0, int changed, Composer composer, int force) {
        LmsToolbar(state, function0, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    }
}
