/*
 * Builds the transaction details screen in Jetpack Compose. TransactionScreen installs a back
 * handler that calls exit, then passes a content lambda to ScreenBaseKt.screenBase. That lambda
 * lays out a padded Column with the title, a framed Box for the "physical" type only, and a
 * details table whose cells come from TransactionDetailsContent. The table calls back into
 * tableTitle and tableValue, which forward to the private drawers. Each composable computes change
 * flags and skips when they allow. Each also registers a callback that reruns it with bit 0 of its
 * flags set.
 */
package payment.ui.transaction;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import app.ui.common.ScreenBaseKt;
import app.ui.general.DashedHorizontalDividerKt;
import app.ui.general.TableComposables;

import com.norletor.mahak.module.payment.model.Transaction;

import h0.Y_2;
import h0.e_2;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import y0.B_2;
import y0.w0_2;

public abstract class TransactionUiKt {
    /**
     * Draws a title cell's text through w0_2.b, styled from B_2.a.c(...).b(). drawDetailValue has
     * the same shape with its own group key, so a style change must be made in each method
     * separately.
     */
    private static final void drawDetailTitle(final String text, Composer composer, final int changed) {
        Composer restarted = composer.startRestartGroup(-708388077);
        int dirty = changed;
        // If the caller gave no state for text in bits 1 to 3, restarted.U(text) chooses 4
        // (changed) or 2 (same).
        if ((changed & 6) == 0) {
            dirty |= restarted.U(text) ? 4 : 2;
        }
        // Runs the body unless dirty & 3 is exactly 2 and restarted.j() is true. Unchanged text
        // from a normal call gives 2 & 3 = 2, so it may skip. On the recompose path bit 0 is set,
        // giving 3 & 3 = 3, so the body runs.
        if ((dirty & 3) != 2 || !restarted.j()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-708388077, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TableTitleUI (TransactionUI.kt:103)");
            }
            w0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(restarted, B_2.b).b(), restarted, dirty & 14, 0, 65534);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restarted.L();
        }
        // A non-null scope gets a callback that redraws with the text and flags captured here.
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            scope.updateScope((composer2, force) -> recomposeDrawDetailTitle(text, changed, (Composer) composer2, (Integer) force));
        }
    }

    private static final Unit recomposeDrawDetailTitle(String text, int changed, Composer composer, int force) {
        // Bit 0 is ORed in before updateChangedFlags so that the rerun cannot skip.
        drawDetailTitle(text, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    private static final void drawDetailValue(final String text, Composer composer, final int changed) {
        Composer restarted = composer.startRestartGroup(-296830182);
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty |= restarted.U(text) ? 4 : 2;
        }
        if ((dirty & 3) != 2 || !restarted.j()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-296830182, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TableValueUI (TransactionUI.kt:111)");
            }
            w0_2.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(restarted, B_2.b).b(), restarted, dirty & 14, 0, 65534);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restarted.L();
        }
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            scope.updateScope((composer2, force) -> recomposeDrawDetailValue(text, changed, (Composer) composer2, (Integer) force));
        }
    }

    private static final Unit recomposeDrawDetailValue(String text, int changed, Composer composer, int force) {
        drawDetailValue(text, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void TransactionScreen(final Transaction transaction, final Function0<Unit> exit, Composer composer, final int changed) {
        int dirty;
        Composer restarted = composer.startRestartGroup(-753239604);
        // The transaction uses bits 1 to 3 and exit uses bits 4 to 6. restarted.F gives 4 or 32
        // for a change, and 2 or 16 otherwise.
        if ((changed & 6) == 0) {
            dirty = (restarted.F(transaction) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= restarted.F(exit) ? 32 : 16;
        }
        // Mask 19 covers bit 0 plus the low bit of both argument slots. The screen can skip only
        // at exactly 18 (both the same, no forced rerun) and only when restarted.j() is also true.
        if ((dirty & 19) != 18 || !restarted.j()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-753239604, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TransactionUI (TransactionUI.kt:35)");
            }
            restarted.V(1344851869);
            // 112 selects exit's three bits, and 32 means exit changed. A fresh lambda wrapping
            // exit is built when that holds or when restarted.D() returns
            // Composer.Companion.getEmpty(), and it is passed to restarted.u. Otherwise the object
            // from D() serves as the back action.
            boolean exitChanged = (dirty & 112) == 32;
            Object remembered = restarted.D();
            if (exitChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0) () -> invokeExit(exit);
                restarted.u(remembered);
            }
            restarted.P();
            // The trailing 1 is Compose's default mask with bit 0 set. So the leading false is not
            // used, and BackHandler's own default for its first parameter applies.
            BackHandlerKt.BackHandler(false, (Function0<Unit>) remembered, restarted, 0, 1);
            // The default mask 9 (bits 0 and 3) covers the two null arguments. In the flags, << 3
            // & 896 moves exit's bits 4 to 6 up to 7 to 9, its position as third argument; for
            // example, same-valued exit gives 16 << 3 = 128. The values 48 and 24576 put state 3
            // in the slots starting at bits 4 and 13, for the empty string and the content lambda.
            ScreenBaseKt.screenBase(null, "", exit, null, ComposableLambdaKt.d(1169827601, true, new Function3() {
                @Override
                public Object invoke(Object scope, Object composer, Object flags) {
                    content((e_2) scope, (Composer) composer, ((Number) flags).intValue());
                    return Unit.INSTANCE;
                }

                public final void content(e_2 scope, Composer composer, int flags) {
                    // Skips only when flags carries 16 without bit 0 and composer.j() is true.
                    if ((flags & 17) != 16 || !composer.j()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1169827601, flags, -1, "com.example.app.module.payment.ui.view.transaction.TransactionUI.<anonymous> (TransactionUI.kt:43)");
                        }
                        // The trailing small integers in these modifier calls are Kotlin
                        // default-argument masks, not sizes.
                        Modifier columnModifier = PaddingKt.k(Y_2.c(SizeKt.f(Modifier.Companion, 0.0f, 1, null)), Dp.q(24), 0.0f, 2, null);
                        MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.f(), Alignment.Companion.j(), composer, 0);
                        int keyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = ComposedModifierKt.e(composer, columnModifier);
                        ComposeUiNode.Companion uiNodeCompanion = ComposeUiNode.Companion;
                        Function0 factory = uiNodeCompanion.a();
                        // The Column's node is emitted inline. A missing applier goes to
                        // ComposablesKt.invalidApplier, and factory reaches composer.K only when
                        // composer.g() is true.
                        if (!Objects.nonNull(composer.getApplier())) {
                            ComposablesKt.invalidApplier();
                        }
                        composer.I();
                        if (composer.g()) {
                            composer.K(factory);
                        } else {
                            composer.t();
                        }
                        // The measure policy, composition locals and modifier are written through
                        // Updater.b, using the setters from ComposeUiNode.Companion.
                        Composer updater = Updater.a(composer);
                        Updater.b(updater, columnPolicy, uiNodeCompanion.c());
                        Updater.b(updater, localMap, uiNodeCompanion.e());
                        Function2 setKeyHash = uiNodeCompanion.b();
                        // The key hash is written only when updater.g() is true or when it differs
                        // from updater.D().
                        if (updater.g() || !Intrinsics.areEqual(updater.D(), Integer.valueOf(keyHash))) {
                            updater.u(Integer.valueOf(keyHash));
                            updater.apply(Integer.valueOf(keyHash), setKeyHash);
                        }
                        Updater.b(updater, materialized, uiNodeCompanion.d());
                        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
                        SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.q(24)), composer, 6);
                        w0_2.b(transaction.getTitle(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, B_2.a.c(composer, B_2.b).n(), composer, 0, 0, 65534);
                        SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.q(20)), composer, 6);
                        composer.V(-1988916980);
                        // Intrinsics.areEqual is null-safe, so a null type skips the framed block,
                        // as any type other than "physical" does.
                        if (Intrinsics.areEqual(transaction.getType(), "physical")) {
                            DashedHorizontalDividerKt.DashedHorizontalDivider(null, 0.0f, 0.0f, 0.0f, 0L, 0.0f, composer, 0, 63);
                            // The Box node is emitted the same way as the Column, with its own
                            // policy, locals, key hash and modifier.
                            Modifier boxModifier = PaddingKt.i(SizeKt.h(Modifier.Companion, 0.0f, 1, null), Dp.q(15));
                            MeasurePolicy boxPolicy = BoxKt.g(Alignment.Companion.e(), false);
                            int boxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
                            CompositionLocalMap boxLocalMap = composer.getCurrentCompositionLocalMap();
                            Modifier boxMaterialized = ComposedModifierKt.e(composer, boxModifier);
                            Function0 boxFactory = uiNodeCompanion.a();
                            if (!Objects.nonNull(composer.getApplier())) {
                                ComposablesKt.invalidApplier();
                            }
                            composer.I();
                            if (composer.g()) {
                                composer.K(boxFactory);
                            } else {
                                composer.t();
                            }
                            Composer boxUpdater = Updater.a(composer);
                            Updater.b(boxUpdater, boxPolicy, uiNodeCompanion.c());
                            Updater.b(boxUpdater, boxLocalMap, uiNodeCompanion.e());
                            Function2 setBoxKeyHash = uiNodeCompanion.b();
                            if (boxUpdater.g() || !Intrinsics.areEqual(boxUpdater.D(), Integer.valueOf(boxKeyHash))) {
                                boxUpdater.u(Integer.valueOf(boxKeyHash));
                                boxUpdater.apply(Integer.valueOf(boxKeyHash), setBoxKeyHash);
                            }
                            Updater.b(boxUpdater, boxMaterialized, uiNodeCompanion.d());
                            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
                            transaction.getOrderStatus();
                            w0_2.b("", null, B_2.a.a(composer, B_2.b).g(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                            composer.w();
                            DashedHorizontalDividerKt.DashedHorizontalDivider(null, 0.0f, 0.0f, 0.0f, 0L, 0.0f, composer, 0, 63);
                            SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.q(28)), composer, 6);
                        }
                        composer.P();
                        // The 2 and 4 match the columns 0 to 1 and rows 0 to 3 that
                        // TransactionDetailsContent handles. Changing the table's size means
                        // adding cases there.
                        TableComposables.Table(null, null, null, null, 2, 4, Dp.q(24), Dp.q(20), null, null, ComposableLambdaKt.d(-1235958965, true, new TransactionDetailsContent(transaction), composer, 54), composer, 14376960, 6, 783);
                        SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.q(30)), composer, 6);
                        composer.w();
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.L();
                    }
                }
            }, restarted, 54), restarted, ((dirty << 3) & 896) | 48 | 24576, 9);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restarted.L();
        }
        ScopeUpdateScope scope = restarted.endRestartGroup();
        if (scope != null) {
            scope.updateScope((composer2, force) -> recomposeTransactionScreen(transaction, exit, changed, (Composer) composer2, (Integer) force));
        }
    }

    /**
     * Returns Unit so it can serve as the Function0 given to BackHandler.
     */
    private static final Unit invokeExit(Function0 exit) {
        exit.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit recomposeTransactionScreen(Transaction transaction, Function0 exit, int changed, Composer composer, int force) {
        TransactionScreen(transaction, exit, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Called by TransactionDetailsContent for title cells, and forwards to the private drawer.
     */
    public static final void tableTitle(String text, Composer composer, int changed) {
        drawDetailTitle(text, composer, changed);
    }

    public static final void tableValue(String text, Composer composer, int changed) {
        drawDetailValue(text, composer, changed);
    }
}
