/*
 * Screen scaffold composable. A full-size root box is painted with a gradient built from a color
 * list, and it holds a toolbar plus a full-size column. The column holds a spacer and then a sheet
 * box, into which the caller's content is composed. When their defaults bits are set, the color
 * list is replaced by two fixed colors and the toolbar slot by ScreenBaseSingletons content. Each
 * layout node is emitted with the same sequence: measure policy, key hash, locals, materialized
 * modifier, create or reuse, then set properties. Three endNode calls close the nested nodes, and
 * a restart lambda re-enters through restartScreenBase.
 */
package app.ui.common;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import app.ui.theme.ColorDefaults;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ScreenBaseKt {
    /**
     * Bits in defaults: 1 is list, 2 title, 4 onBackPressed, 8 toolbarContent and 16 content. The
     * changed slots are tested with 6, 48, 384, 3072 and 24576. Each slot gets 6 when defaulted;
     * otherwise it gets the "changed" or "same" value the composer picks.
     */
    public static final void screenBase(List<Color> list, String title, Function0<Unit> onBackPressed, Function3<? super RowScope, ? super Composer, ? super Integer, Unit> toolbarContent, Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> content, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(onBackPressed, "onBackPressed");
        Intrinsics.checkNotNullParameter(content, "content");
        Composer $composer = composer.startRestartGroup(1532411674);
        int $changed2 = changed;
        if ((defaults & 1) != 0) {
            $changed2 |= 6;
        } else {
            if ((changed & 6) == 0) {
                $changed2 |= $composer.changedInstance(list) ? 4 : 2;
            }
        }
        if ((defaults & 2) != 0) {
            $changed2 |= 48;
        } else if ((changed & 48) == 0) {
            $changed2 |= $composer.changed(title) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            $changed2 |= 384;
        } else if ((changed & 384) == 0) {
            $changed2 |= $composer.changedInstance(onBackPressed) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            $changed2 |= 3072;
        } else if ((changed & 3072) == 0) {
            $changed2 |= $composer.changedInstance(toolbarContent) ? 2048 : 1024;
        }
        if ((defaults & 16) != 0) {
            $changed2 |= 24576;
        } else if ((changed & 24576) == 0) {
            $changed2 |= $composer.changedInstance(content) ? 16384 : 8192;
        }
        // These start as the caller's values, and only the non-skipped branch swaps in defaults.
        // Whatever they hold at the end is what the restart lambda captures.
        List<Color> gradientColors = list;
        Function3<? super RowScope, ? super Composer, ? super Integer, Unit> toolbar = toolbarContent;
        // 9363 is 1 + 2 + 16 + 128 + 1024 + 8192. The result is 9362 only when the force bit is
        // clear and all five slots hold their "same" bit.
        if (($changed2 & 9363) == 9362 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            // Default two-color background gradient
            if ((defaults & 1) != 0) {
                // A new list is built on every non-skipped pass with defaults bit 1 set. Its slot
                // was already set to 6 above.
                gradientColors = CollectionsKt.listOf(new Color[]{Color.j(ColorKt.Color(4290025960L)), Color.j(ColorKt.Color(4284047800L))});
            }
            if ((defaults & 8) != 0) {
                // A defaulted toolbar slot is replaced by the shared ScreenBaseSingletons content.
                toolbar = ScreenBaseSingletons.INSTANCE.getContent();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1532411674, $changed2, -1, "com.example.app.core.ui.common.ScreenBase (ScreenBase.kt:31)");
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // The list's slot alone ($changed2 & 14) is passed as the flags for
            // ColorDefaults.gradient.
            Modifier $this$ScreenBase_u24lambda_u240 = BackgroundKt.background$default(SizeKt.f(modifierCompanion, 0.0f, 1, null), ColorDefaults.gradient(gradientColors, $composer, $changed2 & 14, 0), null, 0.0f, 6, null);
            Alignment.Companion companion = Alignment.Companion;

            // Root box with the gradient background
            MeasurePolicy measurePolicy = BoxKt.g(companion.n(), false);
            // The key hash, locals and materialized modifier are read before startReusableNode,
            // then written onto the node by the Updater calls below.
            int keyHash = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
            CompositionLocalMap localMap = $composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.e($composer, $this$ScreenBase_u24lambda_u240);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            Function0<ComposeUiNode> factory$iv$iv = companion2.a();
            if (!($composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer.startReusableNode();
            // A node is created only while inserting. On recomposition the existing node is
            // reused, and the Updater calls refresh its properties.
            if ($composer.getInserting()) {
                $composer.createNode(factory$iv$iv);
            } else {
                $composer.useNode();
            }
            Composer $this$SetBoth = Updater.a($composer);
            Updater.b($this$SetBoth, measurePolicy, companion2.c());
            Updater.b($this$SetBoth, localMap, companion2.e());
            Function2 setKeyHash = companion2.b();
            // The key hash is applied only when inserting or when it differs from the remembered
            // value, so an unchanged hash is not written again.
            if ($this$SetBoth.getInserting() || !Intrinsics.areEqual($this$SetBoth.rememberedValue(), Integer.valueOf(keyHash))) {
                $this$SetBoth.updateRememberedValue(Integer.valueOf(keyHash));
                $this$SetBoth.apply(Integer.valueOf(keyHash), setKeyHash);
            }
            Updater.b($this$SetBoth, materialized, companion2.d());
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            long toolbarTextColor = Color.Companion.g();
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int stable = MaterialTheme.$stable;
            // Toolbar flags: the title slot (112) stays in place, and 384 gives the fixed
            // white-text argument a 6. The toolbarContent slot shifts by 6 into the sixth
            // argument's slot (458752), and onBackPressed shifts by 12 into the seventh's
            // (3670016). 17 is 1 + 16, marking the two null arguments as defaulted.
            ToolbarKt.toolbar(null, title, toolbarTextColor, theme.getColorScheme($composer, stable).o(), null, toolbar, onBackPressed, $composer, $changed2 & 112 | 384 | $changed2 << 6 & 458752 | $changed2 << 12 & 3670016, 17);

            // Column below the toolbar
            Modifier columnModifier = SizeKt.f(modifierCompanion, 0.0f, 1, null);
            MeasurePolicy columnMeasurePolicy = ColumnKt.a(Arrangement.INSTANCE.f(), companion.j(), $composer, 0);
            int keyHash2 = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
            CompositionLocalMap localMap2 = $composer.getCurrentCompositionLocalMap();
            Modifier materialized2 = ComposedModifierKt.e($composer, columnModifier);
            Function0<ComposeUiNode> factory$iv$iv2 = companion2.a();
            if (!($composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(factory$iv$iv2);
            } else {
                $composer.useNode();
            }
            Composer $this$SetBoth2 = Updater.a($composer);
            Updater.b($this$SetBoth2, columnMeasurePolicy, companion2.c());
            Updater.b($this$SetBoth2, localMap2, companion2.e());
            Function2 setKeyHash2 = companion2.b();
            if ($this$SetBoth2.getInserting() || !Intrinsics.areEqual($this$SetBoth2.rememberedValue(), Integer.valueOf(keyHash2))) {
                $this$SetBoth2.updateRememberedValue(Integer.valueOf(keyHash2));
                $this$SetBoth2.apply(Integer.valueOf(keyHash2), setKeyHash2);
            }
            Updater.b($this$SetBoth2, materialized2, companion2.d());
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            // The first child of the column has WindowInsetsPadding_androidKt.c and 56 through
            // Dp.q in its modifier, so the sheet is laid out after it.
            SpacerKt.Spacer(SizeKt.i(WindowInsetsPadding_androidKt.c(SizeKt.h(modifierCompanion, 0.0f, 1, null)), Dp.q(56)), $composer, 0);

            // Content sheet with rounded top corners
            Modifier sheetModifier = SizeKt.f(modifierCompanion, 0.0f, 1, null);
            // The sheet color is read from the same theme and $stable that the toolbar call used.
            long sheetColor = theme.getColorScheme($composer, stable).D();
            float corner = 20;
            float flat = 0;
            // 20 goes to the first two corner arguments and 0 to the last two.
            Modifier $this$ScreenBase_u24lambda_u241_u240 = BackgroundKt.c(sheetModifier, sheetColor, RoundedCornerShapeKt.d(Dp.q(corner), Dp.q(corner), Dp.q(flat), Dp.q(flat)));
            MeasurePolicy measurePolicy2 = BoxKt.g(companion.n(), false);
            int keyHash3 = ComposablesKt.getCurrentCompositeKeyHash($composer, 0);
            CompositionLocalMap localMap3 = $composer.getCurrentCompositionLocalMap();
            Modifier materialized3 = ComposedModifierKt.e($composer, $this$ScreenBase_u24lambda_u241_u240);
            Function0<ComposeUiNode> factory$iv$iv3 = companion2.a();
            if (!($composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(factory$iv$iv3);
            } else {
                $composer.useNode();
            }
            Composer $this$SetBoth3 = Updater.a($composer);
            Updater.b($this$SetBoth3, measurePolicy2, companion2.c());
            Updater.b($this$SetBoth3, localMap3, companion2.e());
            Function2 setKeyHash3 = companion2.b();
            if ($this$SetBoth3.getInserting() || !Intrinsics.areEqual($this$SetBoth3.rememberedValue(), Integer.valueOf(keyHash3))) {
                $this$SetBoth3.updateRememberedValue(Integer.valueOf(keyHash3));
                $this$SetBoth3.apply(Integer.valueOf(keyHash3), setKeyHash3);
            }
            Updater.b($this$SetBoth3, materialized3, companion2.d());
            // The receiver slot gets 6. The shift (>> 9) & 112 moves the caller's content slot
            // down one position, so 8192 ("same") becomes 16 and 16384 becomes 32.
            content.invoke(boxScopeInstance, $composer, Integer.valueOf(6 | (($changed2 >> 9) & 112)));
            // These close the sheet box, then the column, then the root box. Each endNode pairs
            // with a startReusableNode above, so adding or removing a layout level must keep them
            // matched.
            $composer.endNode();
            $composer.endNode();
            $composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            List<Color> list2 = gradientColors;
            Function3<? super RowScope, ? super Composer, ? super Integer, Unit> toolbar2 = toolbar;
            // The lambda captures the resolved list and toolbar together with the caller's title,
            // callbacks, changed and defaults.
            endRestartGroup.updateScope((restartComposer, restartChanged) -> restartScreenBase(list2, title, onBackPressed, toolbar2, content, changed, defaults, restartComposer, restartChanged));
        }
    }

    /**
     * Re-enters with bit 1 of changed set, passed through RecomposeScopeImplKt.updateChangedFlags,
     * using the composer the restart supplies.
     */
    private static final Unit restartScreenBase(List<Color> list, String title, Function0<Unit> onBackPressed, Function3<? super RowScope, ? super Composer, ? super Integer, Unit> toolbarContent, Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> content, int changed, int defaults, Composer composer, int force) {
        screenBase(list, title, onBackPressed, toolbarContent, content, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
