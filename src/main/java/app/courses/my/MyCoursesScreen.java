/*
 * Builds the my-courses screen. MyCoursesContent hands ScreenBase a title string, the exit
 * callback and a content lambda. That lambda lays out a list built from the courses State and,
 * over it, an animated layer chosen by fetchState through FetchStateContent. Rows are keyed by
 * course id and drawn by ItemContent, which calls CourseItem and so reaches CourseItemContent: a
 * card with the course picture and an info row holding the optional progress percent, the title,
 * the optional description and a label with an arrow icon. Clicking a card passes its course to
 * onClickItem.
 */
package app.courses.my;

import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.P0_2;
import B0.State;
import B0.Updater;
import B0.b1_2;

import J1.u_2;

import K1.Dp;
import K1.TextUnitKt;

import Pf.Unit;

import T0.e_2;
import T0.j_2;

import W0.H1_2;
import W0.v0_2;
import W0.x0_2;

import Y4.q_2;

import app.lms.model.LiteCourse;
import app.res.StepColors;
import app.ui.DrawableRes;
import app.ui.common.ScreenBaseKt;
import app.ui.theme.ColorDefaults;

import androidx.compose.foundation.b_2;
import androidx.compose.foundation.d_2;
import androidx.compose.foundation.layout.a_2;
import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import eg.n_2;

import fg.Intrinsics;

import h0.BoxScope;
import h0.C_2;
import h0.J;
import h0.L_2;
import h0.M_2;
import h0.N_2;

import j0.A_2;
import j0.D_2;
import j0.E_2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.MeasurePolicy;
import m1.h_2;

import y0.MaterialTheme;
import y0.TextKt;

import y1.TextStyle;

public abstract class MyCoursesScreen {
    /**
     * Draws one course card. It opens five nodes: an outer box, an info row inside it, and, inside
     * the row, an optional progress box, a text column and a chip row. Every composer.I() opening
     * has a matching composer.w() later, in the reverse of this order.
     */
    private static final void CourseItemContent(final LiteCourse it, final Function1 onClick, Composer $composer, final int $changed) {
        int i;
        Composer composer = $composer.i(-222786592);
        // Mask 6 holds the flags for it and mask 48 those for onClick. A field the caller left
        // zero is filled with 4 or 2, and with 32 or 16, from composer.F. For example, $changed =
        // 0 with both F calls true gives i = 36.
        if (($changed & 6) == 0) {
            i = $changed | (composer.F(it) ? 4 : 2);
        } else {
            i = $changed;
        }
        if (($changed & 48) == 0) {
            i |= composer.F(onClick) ? 32 : 16;
        }
        // 19 keeps bits 1, 2 and 16. Only a merged value with 2 and 16 set and 1 clear, such as
        // 18, can take the composer.L() path, and then only if composer.j() is also true. The i =
        // 36 from the example above always draws.
        if ((i & 19) == 18 && composer.j()) {
            composer.L();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.P(-222786592, i, -1, "com.norletor.mahak.module.lms.ui.view.course.my.LiteCourseUI (MyCoursesScreen.kt:100)");
            }
            Modifier.a_2 modifierCompanion = Modifier.a_5;
            Modifier aspectModifier = a_2.b(r.h(modifierCompanion, 0.0f, 1, null), 2.0f, false, 2, null);
            Modifier cardModifier = e_2.a(aspectModifier, o0.g_2.c(Dp.q(20)));
            composer.V(935878272);
            // 112 keeps bits 16, 32 and 64, the onClick field, and the first test is true only
            // when that field is exactly 32; for example, i = 36 gives 32. The non-short-circuit |
            // still calls composer.F(it) when that test is already true.
            boolean changed = (i & 112) == 32 | composer.F(it);
            Object remembered = composer.D();
            // A new click lambda is stored through composer.u only when changed is true or
            // composer.D() returns Composer.a.a(). Otherwise the object from composer.D() is
            // reused, so the clickable modifier keeps getting the same Function0.
            if (changed || remembered == Composer.a.a()) {
                // Captures both onClick and it, which is why both feed changed. Keeping the old
                // lambda after either one changed would report clicks for the old course or to the
                // old callback.
                remembered = (Function0) () -> onCourseClick(onClick, it);
                composer.u(remembered);
            }
            Function0 onClickAction = (Function0) remembered;
            composer.P();
            Modifier clickableModifier = d_2.f(cardModifier, false, null, null, onClickAction, 7, null);
            P0.e_2.a_2 alignmentCompanion = P0.e_2.a;
            MeasurePolicy boxMeasurePolicy = androidx.compose.foundation.layout.d_2.g(alignmentCompanion.n(), false);
            // Every node here is emitted in the same steps: read the key hash, composer.s() and
            // the c_2.e modifier; call composer.I(); choose K(constructor) when composer.g() is
            // true, else t(); then set measure policy, local map, key hash and modifier through
            // Updater, in that order. The row, progress, column and chip nodes repeat these steps
            // with their own values.
            int compositeKeyHash = B0.i_2.a(composer, 0);
            CompositionLocalMap localMap = composer.s();
            Modifier materializedBox = c_2.e(composer, clickableModifier);
            o1.g_2.a_2 composeUiNodeCompanion = o1.g_2.x;
            Function0 constructor = composeUiNodeCompanion.a();
            if (composer.k() == null) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(constructor);
            } else {
                composer.t();
            }
            Composer boxUpdater = Updater.a(composer);
            Updater.b(boxUpdater, boxMeasurePolicy, composeUiNodeCompanion.c());
            Updater.b(boxUpdater, localMap, composeUiNodeCompanion.e());
            n_2 setCompositeKeyHash = composeUiNodeCompanion.b();
            // The key hash is rewritten only when boxUpdater.g() is true or the stored value
            // differs. For example, a stored 42 against a new 42 skips both the u and c calls,
            // while 42 against 43 runs them.
            if (boxUpdater.g() || !Intrinsics.d(boxUpdater.D(), Integer.valueOf(compositeKeyHash))) {
                boxUpdater.u(Integer.valueOf(compositeKeyHash));
                boxUpdater.c(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
            }
            Updater.b(boxUpdater, materializedBox, composeUiNodeCompanion.d());
            BoxScope boxScope = f_2.a;
            // Cover image filling the card
            q_2.b(it.getPicture(), null, boxScope.c(modifierCompanion), new b1.d_2(v0_2.b.e(), null), null, null, null, null, null, null, h_2.a.a(), 0.0f, null, 0, false, composer, 48, 6, 31728);
            Modifier fullWidth = r.h(modifierCompanion, 0.0f, 1, null);
            Modifier paddedFullWidth = androidx.compose.foundation.layout.o_2.j(fullWidth, Dp.q(10), Dp.q(10));
            MaterialTheme materialTheme = MaterialTheme.a;
            int stable = MaterialTheme.b;
            Modifier infoBackground = b_2.c(paddedFullWidth, v0_2.n(materialTheme.a(composer, stable).a(), 0.9f, 0.0f, 0.0f, 0.0f, 14, null), o0.g_2.c(Dp.q(15)));
            // Shared by the info row's padding and the chip's first padding value, so changing it
            // moves both.
            float spacing = 8;
            Modifier rowModifier = boxScope.b(androidx.compose.foundation.layout.o_2.j(infoBackground, Dp.q(10), Dp.q(spacing)), alignmentCompanion.b());
            MeasurePolicy rowMeasurePolicy = J.b(h0.b_2.a.e(), alignmentCompanion.i(), composer, 48);
            // Info row, emitted in the steps described for the outer box. The progress, column and
            // chip nodes below are all opened before this row's matching composer.w().
            int compositeKeyHash2 = B0.i_2.a(composer, 0);
            CompositionLocalMap localMap2 = composer.s();
            Modifier materializedRow = c_2.e(composer, rowModifier);
            Function0 constructor2 = composeUiNodeCompanion.a();
            if (composer.k() == null) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(constructor2);
            } else {
                composer.t();
            }
            Composer rowUpdater = Updater.a(composer);
            Updater.b(rowUpdater, rowMeasurePolicy, composeUiNodeCompanion.c());
            Updater.b(rowUpdater, localMap2, composeUiNodeCompanion.e());
            n_2 setCompositeKeyHash2 = composeUiNodeCompanion.b();
            if (rowUpdater.g() || !Intrinsics.d(rowUpdater.D(), Integer.valueOf(compositeKeyHash2))) {
                rowUpdater.u(Integer.valueOf(compositeKeyHash2));
                rowUpdater.c(Integer.valueOf(compositeKeyHash2), setCompositeKeyHash2);
            }
            Updater.b(rowUpdater, materializedRow, composeUiNodeCompanion.d());
            M_2 rowScope = N_2.a;
            // A null progress skips the whole progress box and the percent text. The value is read
            // once here and reused by both the lambda and the text.
            Number progress = it.getProgress();
            composer.V(880923489);
            if (progress != null) {
                float progressValue = progress.floatValue();
                Modifier progressBackground = b_2.c(modifierCompanion, materialTheme.a(composer, stable).a(), o0.g_2.f());
                MeasurePolicy progressMeasurePolicy = androidx.compose.foundation.layout.d_2.g(alignmentCompanion.e(), false);
                int compositeKeyHash3 = B0.i_2.a(composer, 0);
                CompositionLocalMap localMap3 = composer.s();
                Modifier materializedProgress = c_2.e(composer, progressBackground);
                Function0 constructor3 = composeUiNodeCompanion.a();
                if (composer.k() == null) {
                    B0.i_2.c();
                }
                composer.I();
                if (composer.g()) {
                    composer.K(constructor3);
                } else {
                    composer.t();
                }
                Composer progressUpdater = Updater.a(composer);
                Updater.b(progressUpdater, progressMeasurePolicy, composeUiNodeCompanion.c());
                Updater.b(progressUpdater, localMap3, composeUiNodeCompanion.e());
                n_2 setCompositeKeyHash3 = composeUiNodeCompanion.b();
                if (progressUpdater.g() || !Intrinsics.d(progressUpdater.D(), Integer.valueOf(compositeKeyHash3))) {
                    progressUpdater.u(Integer.valueOf(compositeKeyHash3));
                    progressUpdater.c(Integer.valueOf(compositeKeyHash3), setCompositeKeyHash3);
                }
                Updater.b(progressUpdater, materializedProgress, composeUiNodeCompanion.d());
                composer.V(1022095786);
                // A new progress lambda is built when composer.b(progressValue) is true or the
                // stored value matches Composer.a.a(). Because the lambda captures progressValue,
                // reusing one built for an older value would keep returning that older value.
                boolean progressChanged = composer.b(progressValue);
                Object rememberedProgress = composer.D();
                if (progressChanged || rememberedProgress == Composer.a.a()) {
                    rememberedProgress = (Function0) () -> currentProgress(progressValue);
                    composer.u(rememberedProgress);
                }
                Function0 progressLambda = (Function0) rememberedProgress;
                composer.P();
                y0.O_2.a(progressLambda, r.r(modifierCompanion, Dp.q(35)), ColorDefaults.getProgressColor(), Dp.q(3), x0_2.d(2160513241L), H1_2.b.b(), Dp.q(0), composer, 1600560, 0);
                // The fraction is scaled by 100, cut toward zero by the int cast, then prefixed
                // with a percent sign. For example, 0.456 gives 45.6, then 45, so "%45"; 1.0 gives
                // "%100".
                String percentText = "%" + (int) (progressValue * 100);
                C1.B_2 fontWeight = C1.B_2.g.f();
                TextKt.b(percentText, null, 0L, TextUnitKt.f(10), null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030);
                // Sits inside the null check, so it runs only when the progress node above was
                // opened.
                composer.w();
                Unit unit = Unit.a;
            }
            composer.P();
            Modifier columnModifier = androidx.compose.foundation.layout.o_2.k(L_2.a(rowScope, modifierCompanion, 1.0f, false, 2, null), Dp.q(10), 0.0f, 2, null);
            MeasurePolicy columnMeasurePolicy = h0.i_2.a(h0.b_2.a.f(), alignmentCompanion.j(), composer, 0);
            int compositeKeyHash4 = B0.i_2.a(composer, 0);
            CompositionLocalMap localMap4 = composer.s();
            Modifier materializedColumn = c_2.e(composer, columnModifier);
            Function0 constructor4 = composeUiNodeCompanion.a();
            if (composer.k() == null) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(constructor4);
            } else {
                composer.t();
            }
            Composer columnUpdater = Updater.a(composer);
            Updater.b(columnUpdater, columnMeasurePolicy, composeUiNodeCompanion.c());
            Updater.b(columnUpdater, localMap4, composeUiNodeCompanion.e());
            n_2 setCompositeKeyHash4 = composeUiNodeCompanion.b();
            if (columnUpdater.g() || !Intrinsics.d(columnUpdater.D(), Integer.valueOf(compositeKeyHash4))) {
                columnUpdater.u(Integer.valueOf(compositeKeyHash4));
                columnUpdater.c(Integer.valueOf(compositeKeyHash4), setCompositeKeyHash4);
            }
            Updater.b(columnUpdater, materializedColumn, composeUiNodeCompanion.d());
            h0.m_2 columnScope = h0.m_2.a;
            String title = it.getTitle();
            TextStyle style = materialTheme.c(composer, stable).b();
            C1.B_2.a_2 fontWeightCompanion = C1.B_2.g;
            // A null title is shown as an empty string rather than skipped, so the column's first
            // text is always emitted.
            TextKt.b(title == null ? "" : title, null, 0L, 0L, null, fontWeightCompanion.f(), null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 196608, 0, 65502);
            String description = it.getDescription();
            composer.V(-1057864516);
            // A null description emits no text at all, unlike a null title. The V and P calls with
            // key -1057864516 still run on both paths.
            if (description != null) {
                TextStyle descriptionStyle = materialTheme.c(composer, stable).c();
                TextKt.b(description, null, 0L, 0L, null, fontWeightCompanion.f(), null, 0L, null, null, 0L, u_2.a.b(), false, 2, 0, null, descriptionStyle, composer, 196608, 3120, 55262);
                Unit unit2 = Unit.a;
            }
            composer.P();
            composer.w();
            Modifier chipBackground = b_2.c(modifierCompanion, ColorDefaults.getChipBackground(), o0.g_2.f());
            Modifier chipModifier = rowScope.b(androidx.compose.foundation.layout.o_2.l(chipBackground, Dp.q(spacing), Dp.q(0), Dp.q(5), Dp.q(0)), alignmentCompanion.a());
            MeasurePolicy chipMeasurePolicy = J.b(h0.b_2.a.e(), alignmentCompanion.i(), composer, 48);
            int compositeKeyHash5 = B0.i_2.a(composer, 0);
            CompositionLocalMap localMap5 = composer.s();
            Modifier materializedChip = c_2.e(composer, chipModifier);
            Function0 constructor5 = composeUiNodeCompanion.a();
            if (composer.k() == null) {
                B0.i_2.c();
            }
            composer.I();
            if (composer.g()) {
                composer.K(constructor5);
            } else {
                composer.t();
            }
            Composer chipUpdater = Updater.a(composer);
            Updater.b(chipUpdater, chipMeasurePolicy, composeUiNodeCompanion.c());
            Updater.b(chipUpdater, localMap5, composeUiNodeCompanion.e());
            n_2 setCompositeKeyHash5 = composeUiNodeCompanion.b();
            if (chipUpdater.g() || !Intrinsics.d(chipUpdater.D(), Integer.valueOf(compositeKeyHash5))) {
                chipUpdater.u(Integer.valueOf(compositeKeyHash5));
                chipUpdater.c(Integer.valueOf(compositeKeyHash5), setCompositeKeyHash5);
            }
            Updater.b(chipUpdater, materializedChip, composeUiNodeCompanion.d());
            String label = t1.g_2.a(StepColors.action_label, composer, 0);
            TextStyle labelStyle = materialTheme.c(composer, stable).c();
            TextKt.b(label, null, materialTheme.a(composer, stable).o(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle, composer, 0, 0, 65530);
            h0.O_2.a(r.v(modifierCompanion, Dp.q(3)), composer, 6);
            y0.z_2.a(t1.c_2.c(DrawableRes.ic_arrow, composer, 0), null, j_2.a(r.r(modifierCompanion, Dp.q(10)), 180.0f), materialTheme.a(composer, stable).o(), composer, 432, 0);
            // These three calls pair, in this order, with the chip, info row and outer box nodes,
            // the reverse of the order in which they were opened.
            composer.w();
            composer.w();
            composer.w();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        }
        // Runs after both the drawing path and the composer.L() path. When composer.l() is
        // non-null, it gets a lambda that repeats this call through recomposeCourseItem with the
        // same course, callback and original $changed.
        b1_2 scopeUpdate = composer.l();
        if (scopeUpdate != null) {
            scopeUpdate.a((nextComposer, nextChanged) -> recomposeCourseItem(it, onClick, $changed, (Composer) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * Body of the remembered progress lambda. It returns the captured value unchanged, so each
     * lambda reports the progress it was built with.
     */
    private static final float currentProgress(float $progressValue) {
        return $progressValue;
    }

    /**
     * Repeats CourseItemContent with the captured arguments. The flags are the original $changed
     * with bit 1 set, passed through P0_2.a; for example, 18 becomes 19 before that call.
     */
    private static final Unit recomposeCourseItem(LiteCourse $it, Function1 $onClick, int $changed, Composer $composer, int nc) {
        CourseItemContent($it, $onClick, $composer, P0_2.a($changed | 1));
        return Unit.a;
    }

    /**
     * Body of the card's click lambda: it forwards the captured course to the callback handed to
     * CourseItemContent and returns Unit for Function0.
     */
    private static final Unit onCourseClick(Function1 function1, LiteCourse it) {
        function1.b(it);
        return Unit.a;
    }

    /**
     * Draws the whole my-courses screen. Neither State is read here: courses is read inside
     * lazyColumnContent and FetchStateContent, and fetchState inside screenContent, so their
     * values are taken where those lambdas run.
     */
    public static final void MyCoursesContent(final State courses, final State fetchState, final Function1 onClickItem, final Function0 exit, Composer $composer, final int $changed) {
        int i;
        Intrinsics.i(courses, "courses");
        Intrinsics.i(fetchState, "fetchState");
        Intrinsics.i(onClickItem, "onClickItem");
        Intrinsics.i(exit, "exit");
        Composer composer = $composer.i(-473321442);
        // There are four flag fields, one per argument: masks 6, 48, 384 and 3072 for courses,
        // fetchState, onClickItem and exit. Each field left zero is filled with its higher or
        // lower bit from composer.U or composer.F; for example, 4, 32, 256 and 2048 together give
        // 2340.
        if (($changed & 6) == 0) {
            i = (composer.U(courses) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        if (($changed & 48) == 0) {
            i |= composer.U(fetchState) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            i |= composer.F(onClickItem) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            i |= composer.F(exit) ? 2048 : 1024;
        }
        // 1171 keeps bit 1 and the low flag bit of each field. Only 1170 (2, 16, 128 and 1024 set,
        // 1 clear) with composer.j() true takes the composer.L() path; the 2340 from the example
        // draws.
        if (!((i & 1171) == 1170 && composer.j())) {
            if (ComposerKt.H()) {
                ComposerKt.P(-473321442, i, -1, "com.norletor.mahak.module.lms.ui.view.course.my.MyCoursesScreen (MyCoursesScreen.kt:65)");
            }
            D_2 listState = E_2.b(0, 0, composer, 0, 3);
            // The flags passed to ScreenBase are ((i >> 3) & 896) | 24576. The shift moves exit's
            // field, 1024 or 2048, down to 128 or 256, which the mask keeps, while onClickItem's
            // 256 becomes 32 and is dropped. For example, i = 2340 gives 256 | 24576 = 24832.
            ScreenBaseKt.ScreenBase(null, t1.g_2.a(StepColors.my_courses_title, composer, 0), exit, null, J0.d_2.d(2094942307, true, new eg.o_2() {
                // Reads courses once into items and passes items.size(), ItemKeyFunction,
                // ItemContentTypeFunction and the ItemContent lambda to $this$LazyColumn.b. All
                // three helpers hold that same list, so the key, content type and row content for
                // one index refer to the same course.
                private static final Unit lazyColumnContent(State $courses$delegate, Function1 $onClickItem, A_2 $this$LazyColumn) {
                    Intrinsics.i($this$LazyColumn, "$this$LazyColumn");
                    List items = (List) $courses$delegate.getValue();
                    Function1 keyFactory = item -> courseKey((LiteCourse) item);
                    EmptyItemKey emptyItemKey = EmptyItemKey.INSTANCE;
                    $this$LazyColumn.b(items.size(), new ItemKeyFunction(keyFactory, items), new ItemContentTypeFunction(emptyItemKey, items), J0.d_2.b(-632812321, true, new ItemContent(items, $onClickItem)));
                    return Unit.a;
                }

                private static final Object courseKey(LiteCourse it) {
                    Intrinsics.i(it, "it");
                    return it.getId();
                }

                // Content lambda body for ScreenBase: the list first, then the fetch-state layer.
                // Mask 6 holds the BoxScope flags and is filled with 4 or 2 when zero. The (x &
                // 19) == 18 test with composer.j() true returns after composer.L(), before
                // anything is drawn.
                public final void screenContent(BoxScope $this$ScreenBase, Composer $composer2, int $changed2) {
                    Intrinsics.i($this$ScreenBase, "$this$ScreenBase");
                    if (($changed2 & 6) == 0) {
                        $changed2 |= $composer2.U($this$ScreenBase) ? 4 : 2;
                    }
                    if (($changed2 & 19) == 18 && $composer2.j()) {
                        $composer2.L();
                        return;
                    }
                    if (ComposerKt.H()) {
                        ComposerKt.P(2094942307, $changed2, -1, "com.norletor.mahak.module.lms.ui.view.course.my.MyCoursesScreen.<anonymous> (MyCoursesScreen.kt:74)");
                    }
                    Modifier.a_2 modifierCompanion = Modifier.a_5;
                    Modifier fillMaxSize = r.f(modifierCompanion, 0.0f, 1, null);
                    D_2 lazyListState = listState;
                    C_2 paddingValues = androidx.compose.foundation.layout.o_2.d(Dp.q(15), Dp.q(30), Dp.q(15), Dp.q(20));
                    h0.b_2.f_2 itemSpacing = h0.b_2.a.m(Dp.q(20));
                    $composer2.V(-2043898571);
                    // Both U calls run because the | does not short-circuit. The list lambda is
                    // rebuilt when either is true or the stored value matches Composer.a.a(),
                    // which covers the two values it captures.
                    boolean changed = $composer2.U(courses) | $composer2.U(onClickItem);
                    final State state = courses;
                    final Function1 function1 = onClickItem;
                    Object remembered = $composer2.D();
                    if (changed || remembered == Composer.a.a()) {
                        remembered = (Function1) scope -> lazyColumnContent(state, function1, (A_2) scope);
                        $composer2.u(remembered);
                    }
                    Function1 listContent = (Function1) remembered;
                    $composer2.P();
                    j0.b_2.a(fillMaxSize, lazyListState, paddingValues, false, itemSpacing, null, null, false, null, listContent, $composer2, 24966, 488);
                    // Loading and error states are shown over the list while it is empty
                    androidx.compose.animation.a_2.b(fetchState.getValue(), $this$ScreenBase.b(modifierCompanion, P0.e_2.a.e()), null, null, null, null, J0.d_2.d(1861388883, true, new FetchStateContent(courses), $composer2, 54), $composer2, 1572864, 60);
                    if (ComposerKt.H()) {
                        ComposerKt.O();
                    }
                }

                @Override
                public Object t(Object scope, Object composer2, Object changed2) {
                    screenContent((BoxScope) scope, (Composer) composer2, ((Number) changed2).intValue());
                    return Unit.a;
                }
            }, composer, 54), composer, (i >> 3) & 896 | 24576, 9);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            composer.L();
        }
        // Runs on both the drawing and skipping paths. A non-null composer.l() gets a lambda that
        // repeats this call through recomposeMyCourses with the original arguments and $changed.
        b1_2 scopeUpdate = composer.l();
        if (scopeUpdate != null) {
            scopeUpdate.a((nextComposer, nextChanged) -> recomposeMyCourses(courses, fetchState, onClickItem, exit, $changed, (Composer) nextComposer, (Integer) nextChanged));
        }
    }

    /**
     * Calls MyCoursesContent again with the captured arguments and the original $changed with bit
     * 1 set, passed through P0_2.a.
     */
    private static final Unit recomposeMyCourses(State $courses, State $fetchState, Function1 $onClickItem, Function0 $exit, int $changed, Composer composer, int i) {
        MyCoursesContent($courses, $fetchState, $onClickItem, $exit, composer, P0_2.a($changed | 1));
        return Unit.a;
    }

    /**
     * Public entry that ItemContent calls for each row; it forwards its four arguments unchanged
     * to the private CourseItemContent.
     */
    public static final void CourseItem(LiteCourse it, Function1 onClick, Composer $composer, int $changed) {
        CourseItemContent(it, onClick, $composer, $changed);
    }
}
