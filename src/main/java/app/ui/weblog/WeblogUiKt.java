/*
 * Builds the web log screen in Compose: a root box holding a lazily paged list of rows, a toolbar
 * with stop and clear actions, and an animated details pane. weblogScreen remembers two states,
 * detailsVisible and selectedWeblog, and hands both to WeblogListItems, whose rows set them
 * through the click callback wired in drawWeblogItem. The details pane reads selectedWeblog, and
 * its dismiss callback clears detailsVisible. Each composable first folds per-argument change bits
 * into a dirty mask and skips its body when every argument reports same and the force bit is
 * clear. On exit it registers a restart lambda that reruns it with the saved arguments and the
 * force bit set.
 */
package app.ui.weblog;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.TweenSpec;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.AlphaKt;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntOffsetKt;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.paging.compose.LazyPagingItems;

import com.norletor.mahak.core.data.model.Weblog;

import app.ui.common.ToolbarKt;

import app.tools.DateFormatting;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import app.ui.DrawableRes;

import app.swipe.RememberOffsetKt;

import app.ui.ellipsis.MiddleEllipsisTextKt;

/**
 * Holds only static members. Being abstract, it is never instantiated directly.
 */
public abstract class WeblogUiKt {
    /**
     * Draws one list row with the id, response time, method and URL on a single line. Bits of changedFlags
     * report per argument whether it changed: mask 6 is weblog, mask 48 is onSelect, and bit 1
     * forces a redraw.
     */
    private static final void drawWeblogItem(final Weblog weblog, final Function1 onSelect, Composer composer, final int changedFlags) {
        int dirty;
        // Every path, skipped or not, reaches the endRestartGroup call further down, and this
        // start must stay paired with it.
        Composer restartComposer = composer.startRestartGroup(756889340);
        if ((changedFlags & 6) == 0) {
            // When the caller left the weblog field unknown, the weblog is compared by identity: 4
            // marks it changed and 2 marks it same. Otherwise the caller's bits are kept as they
            // are.
            dirty = (restartComposer.changedInstance(weblog) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            dirty |= restartComposer.changedInstance(onSelect) ? 32 : 16;
        }
        // Skips only when weblog reports same (2), onSelect reports same (16) and force bit 1 is
        // clear. 19 masks exactly those bits, and 18 is the all-same value.
        if ((dirty & 19) != 18 || !restartComposer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(756889340, dirty, -1, "com.example.app.core.ui.weblog.WeblogItemUI (WeblogUI.kt:147)");
            }
            // The time and status come from the response, while the method and URL further down
            // come from the request.
            String responseTime = DateFormatting.INSTANCE.formatTime(weblog.getResponse().getResponseTime());
            int status = weblog.getResponse().getStatus();
            // 2xx responses are shown in green
            long methodColor = 200 <= status && status < 300 ? ColorKt.Color(4281372736L) : Color.Companion.f();
            Modifier.Companion companion = Modifier.Companion;
            Modifier fillWidth = SizeKt.h(companion, 0.0f, 1, null);
            restartComposer.startReplaceGroup(-1290622415);
            // The click lambda is rebuilt when onSelect arrives as changed (32 within mask 112)
            // or a different weblog instance is passed. Otherwise the remembered one is reused, so
            // the click modifier stays equal between passes.
            boolean invalid = ((dirty & 112) == 32) | restartComposer.changedInstance(weblog);
            Object onClick = restartComposer.rememberedValue();
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                onClick = new Function0() {
                    @Override
                    public final Object invoke() {
                        return notifySelected(onSelect, weblog);
                    }
                };
                restartComposer.updateRememberedValue(onClick);
            }
            restartComposer.endReplaceGroup();
            // The remembered onClick goes into ClickableKt.f before the padding step. Default mask
            // 7 marks the three options after the modifier as defaulted.
            Modifier clickable = ClickableKt.f(fillWidth, false, null, null, (Function0) onClick, 7, null);
            // f and f2 are dp amounts reused below: 12 and 8 for the padding, 8 for every spacer,
            // and f + 4 = 16 for the id's modifier.
            float f = 12;
            float f2 = 8;
            Modifier padded = PaddingKt.j(clickable, Dp.q(f), Dp.q(f2));
            // The children emitted below are laid out by this row measure policy.
            MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.e(), Alignment.Companion.k(), restartComposer, 0);
            // This block emits the row's layout node by hand. It records the key hash and locals,
            // creates the node on first insert or reuses the existing one, then pushes the measure
            // policy, locals, key hash and modifier into it.
            int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.e(restartComposer, padded);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 constructor = nodeCompanion.getConstructor();
            // Checks that the composer has an applier before a node is created or reused.
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructor);
            } else {
                restartComposer.useNode();
            }
            Composer updater = Updater.a(restartComposer);
            Updater.b(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.b(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
            // The key hash is stored in the slot table and pushed to the node only when inserting
            // or when it differs from the remembered value. This saves a node update on most
            // passes.
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
                updater.updateRememberedValue(Integer.valueOf(compositeKeyHash));
                updater.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
            }
            Updater.b(updater, materialized, nodeCompanion.getSetModifier());
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
            // Children of the row node, in order: id, spacer, time, spacer, method, spacer, URL,
            // all emitted before endNode.
            String id = String.valueOf(weblog.getId());
            long idFontSize = TextUnitKt.getSp(12);
            // The id is faded to 0.6 alpha and its modifier gets f + 4 = 16 dp. The id and the
            // time both use 12 sp.
            y0.w0_2.b(id, AlphaKt.alpha(SizeKt.x(companion, Dp.q(f + 4), 0.0f, 2, null), 0.6f), 0L, idFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, restartComposer, 3120, 0, 131060);
            SpacerKt.Spacer(SizeKt.v(companion, Dp.q(f2)), restartComposer, 6);
            long timeFontSize = TextUnitKt.getSp(12);
            y0.w0_2.b(responseTime, AlphaKt.alpha(companion, 0.6f), 0L, timeFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, restartComposer, 3120, 0, 131060);
            SpacerKt.Spacer(SizeKt.v(companion, Dp.q(f2)), restartComposer, 6);
            String method = weblog.getRequest().getMethod();
            FontWeight.Companion fontWeights = FontWeight.Companion;
            // The method takes methodColor, 13 sp and a weight from FontWeight.Companion. Its flag
            // and mask values differ from the id's because a colour and a weight are passed here.
            y0.w0_2.b(method, null, methodColor, TextUnitKt.getSp(13), null, fontWeights.b(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, restartComposer, 199680, 0, 131026);
            SpacerKt.Spacer(SizeKt.v(companion, Dp.q(f2)), restartComposer, 6);
            // The URL gets the same methodColor, so a 2xx status tints both the method and the
            // URL, at 14 sp.
            MiddleEllipsisTextKt.MiddleEllipsisText(weblog.getRequest().getUrl(), null, methodColor, TextUnitKt.getSp(14), null, null, null, 0L, null, null, 0L, false, null, null, (char) 0, 0, restartComposer, 3072, 0, 65522);
            // Closes the node opened by startReusableNode. Without it, later siblings would be
            // emitted as children of this row.
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing the row depends on changed, so its existing nodes stay as they are.
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = restartComposer.endRestartGroup();
        // A rerun lambda is registered only when a scope exists. It captures the original
        // arguments and changedFlags, not the computed dirty mask.
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerObj, Object changedObj) {
                    return weblogItemScope(weblog, onSelect, changedFlags, (Composer) composerObj, ((Integer) changedObj).intValue());
                }
            });
        }
    }

    /**
     * Passes the row's own weblog to onSelect. With the callback from WeblogListItems that value
     * is ignored, and the captured weblog is stored instead.
     */
    private static final Unit notifySelected(Function1 onSelect, Weblog weblog) {
        onSelect.invoke(weblog);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry that reruns the row with the captured arguments. changedFlags | 1 sets the force bit so
     * the rerun is not skipped.
     */
    private static final Unit weblogItemScope(Weblog weblog, Function1 onSelect, int changedFlags, Composer composer, int ignored) {
        drawWeblogItem(weblog, onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }

    /**
     * The web log screen. Each of the nine arguments gets a 3-bit field in changedFlags, starting at bit 1
     * and stepping up by 3: weblogItems at 2, isIntercepting at 16, stopLogger at 128, and so on
     * up to onBackPressed at 33554432.
     */
    public static final void weblogScreen(final LazyPagingItems weblogItems, final State isIntercepting, final Function0 stopLogger, final Function0 clearLogs, final Function1 shareLog, final Function1 sendResponseContent, final Function1 postWeblog, final State postState, final Function0 onBackPressed, Composer composer, final int changedFlags) {
        int dirty = changedFlags;
        Composer restartComposer = composer.startRestartGroup(-1413122723);
        if ((changedFlags & 6) == 0) {
            // Bit 8 in the first field picks the comparison. When it is clear, changed compares by
            // equality; when it is set, changedInstance compares by identity.
            dirty = (((changedFlags & 8) == 0 ? restartComposer.changed(weblogItems) : restartComposer.changedInstance(weblogItems)) ? 4 : 2) | changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            // State arguments are compared with changed. The function arguments use
            // changedInstance, so a new lambda instance always counts as changed.
            dirty |= restartComposer.changed(isIntercepting) ? 32 : 16;
        }
        if ((changedFlags & 384) == 0) {
            dirty |= restartComposer.changedInstance(stopLogger) ? 256 : 128;
        }
        if ((changedFlags & 3072) == 0) {
            dirty |= restartComposer.changedInstance(clearLogs) ? 2048 : 1024;
        }
        if ((changedFlags & 24576) == 0) {
            dirty |= restartComposer.changedInstance(shareLog) ? 16384 : 8192;
        }
        if ((changedFlags & 196608) == 0) {
            dirty |= restartComposer.changedInstance(sendResponseContent) ? 131072 : 65536;
        }
        if ((changedFlags & 1572864) == 0) {
            dirty |= restartComposer.changedInstance(postWeblog) ? 1048576 : 524288;
        }
        if ((changedFlags & 12582912) == 0) {
            dirty |= restartComposer.changed(postState) ? 8388608 : 4194304;
        }
        if ((changedFlags & 100663296) == 0) {
            dirty |= restartComposer.changedInstance(onBackPressed) ? 67108864 : 33554432;
        }
        // 38347922 is the sum of every argument's same bit: 2 + 16 + 128 + 1024 + 8192 + 65536 +
        // 524288 + 4194304 + 33554432, and 38347923 adds force bit 1. The body is skipped only
        // when all nine arguments report same, bit 1 is clear and the composer allows skipping.
        if ((38347923 & dirty) != 38347922 || !restartComposer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1413122723, dirty, -1, "com.example.app.core.ui.weblog.WeblogUI (WeblogUI.kt:71)");
            }
            // The scroll state lives here so that the LazyColumn and rememberOffset read the same
            // instance.
            final LazyListState listState = LazyListStateKt.rememberLazyListState(0, 0, restartComposer, 0, 3);
            State toolbarOffset = RememberOffsetKt.rememberOffset(listState, restartComposer, 0);
            restartComposer.startReplaceGroup(-792821150);
            // Each remember is wrapped in a replace group with a fixed key, so its slot stays in
            // place. The value is built only when the slot is empty, on first composition, and it
            // is seeded with Boolean.FALSE so the pane starts hidden.
            Object detailsVisibleValue = restartComposer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (detailsVisibleValue == composerCompanion.getEmpty()) {
                detailsVisibleValue = SnapshotStateKt.k(Boolean.FALSE, null, 2, null);
                restartComposer.updateRememberedValue(detailsVisibleValue);
            }
            final MutableState detailsVisible = (MutableState) detailsVisibleValue;
            restartComposer.endReplaceGroup();
            restartComposer.startReplaceGroup(-792819222);
            Object selectedValue = restartComposer.rememberedValue();
            if (selectedValue == composerCompanion.getEmpty()) {
                // Starts as null. The details pane draws nothing until a row tap stores a weblog
                // here.
                selectedValue = SnapshotStateKt.k(null, null, 2, null);
                restartComposer.updateRememberedValue(selectedValue);
            }
            final MutableState selectedWeblog = (MutableState) selectedValue;
            restartComposer.endReplaceGroup();
            Modifier.Companion companion = Modifier.Companion;
            // This is the root modifier for the box node opened below. That node stays open until
            // the endNode after AnimatedVisibility, so the list, the toolbar and the details pane
            // are its children in that order.
            Modifier background = BackgroundKt.d(SizeKt.f(companion, 0.0f, 1, null), y0.B_2.a.a(restartComposer, y0.B_2.b).D(), null, 2, null);
            MeasurePolicy measurePolicy = BoxKt.g(Alignment.Companion.n(), false);
            int compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(restartComposer, 0);
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.e(restartComposer, background);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 constructor = nodeCompanion.getConstructor();
            if (!Objects.nonNull(restartComposer.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructor);
            } else {
                restartComposer.useNode();
            }
            Composer updater = Updater.a(restartComposer);
            Updater.b(updater, measurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.b(updater, localMap, nodeCompanion.getSetResolvedCompositionLocals());
            Function2 setCompositeKeyHash = nodeCompanion.getSetCompositeKeyHash();
            if (updater.getInserting() || !Intrinsics.areEqual(updater.rememberedValue(), Integer.valueOf(compositeKeyHash))) {
                updater.updateRememberedValue(Integer.valueOf(compositeKeyHash));
                updater.apply(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
            }
            Updater.b(updater, materialized, nodeCompanion.getSetModifier());
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            // The list is composed inside CompositionLocalProvider with a ProvidedValue made from
            // LocalLayoutDirection and LayoutDirection.Ltr. The toolbar and the details pane sit
            // outside it and keep the surrounding locals.
            CompositionLocalKt.CompositionLocalProvider(CompositionLocalsKt.getLocalLayoutDirection().d(LayoutDirection.Ltr), ComposableLambdaKt.rememberComposableLambda(744581027, true, new Function2() {
                // Uses peek rather than get, so computing keys does not count as an item access
                // for paging. A loaded entry is keyed by its id and an unloaded one by its index.
                // For example, index 3 is keyed 3 until its weblog arrives and is then keyed by
                // that weblog's id.
                private static final Object itemKey(LazyPagingItems items, int index) {
                    Weblog weblog = (Weblog) items.peek(index);
                    if (weblog != null) {
                        return weblog.getId();
                    }
                    return index;
                }

                private static final Unit listContent(final LazyPagingItems items, final MutableState selected, final MutableState visible, LazyListScope lazyListScope) {
                    // j0.z_2.b receives the item count, itemKey and one WeblogListItems instance.
                    // That instance carries the paging items and both states, so every row writes
                    // to the same selection state.
                    j0.z_2.b(lazyListScope, items.getItemCount(), index -> itemKey(items, (Integer) index), null, ComposableLambdaKt.composableLambdaInstance(1052288192, true, new WeblogListItems(items, selected, visible)), 4, null);
                    return Unit.INSTANCE;
                }

                public final void content(Composer composer2, int changed) {
                    // (changed & 3) == 2 means the force bit is clear and the inputs report same,
                    // so nothing is rebuilt.
                    if ((changed & 3) == 2 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(744581027, changed, -1, "com.example.app.core.ui.weblog.WeblogUI.<anonymous>.<anonymous> (WeblogUI.kt:86)");
                    }
                    Modifier fillSize = SizeKt.f(Modifier.Companion, 0.0f, 1, null);
                    // Only the second and fourth values are given, 52 dp and 8 dp. Default mask 5
                    // leaves the first and third at their defaults.
                    PaddingValues contentPadding = PaddingKt.e(0.0f, Dp.q(52), 0.0f, Dp.q(8), 5, null);
                    composer2.startReplaceGroup(474021099);
                    // The list builder is rebuilt only when a different weblogItems instance
                    // arrives. selected and visible are the remembered states and stay the same
                    // objects across passes.
                    boolean invalid = composer2.changedInstance(weblogItems);
                    LazyPagingItems items = weblogItems;
                    MutableState selected = selectedWeblog;
                    MutableState visible = detailsVisible;
                    Object lazyContent = composer2.rememberedValue();
                    if (invalid || lazyContent == Composer.Companion.getEmpty()) {
                        lazyContent = (Function1) scope -> listContent(items, selected, visible, (LazyListScope) scope);
                        composer2.updateRememberedValue(lazyContent);
                    }
                    composer2.endReplaceGroup();
                    // Receives the shared listState, the same object that rememberOffset reads for
                    // the toolbar offset.
                    LazyDslKt.LazyColumn(fillSize, listState, contentPadding, false, null, null, null, false, (Function1) lazyContent, composer2, 390, 248);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object composerObj, Object changedObj) {
                    content((Composer) composerObj, ((Number) changedObj).intValue());
                    return Unit.INSTANCE;
                }
            }, restartComposer, 54), restartComposer, ProvidedValue.$stable | 48);
            Modifier fillWidth = SizeKt.h(companion, 0.0f, 1, null);
            ComposableLambda toolbarActions = ComposableLambdaKt.rememberComposableLambda(-171905562, true, new Function3() {
                private static final Unit onStopClick(Function0 callback) {
                    callback.invoke();
                    return Unit.INSTANCE;
                }

                private static final Unit onClearClick(Function0 callback) {
                    callback.invoke();
                    return Unit.INSTANCE;
                }

                @Override
                public Object invoke(Object rowScopeObj, Object composerObj, Object changedObj) {
                    content((RowScope) rowScopeObj, (Composer) composerObj, ((Number) changedObj).intValue());
                    return Unit.INSTANCE;
                }

                public final void content(RowScope toolbar, Composer composer2, int changed) {
                    // Bits 1 to 3 describe the RowScope receiver, which is compared with changed
                    // only when the caller left those bits unknown.
                    if ((changed & 6) == 0) {
                        changed |= composer2.changed(toolbar) ? 4 : 2;
                    }
                    // 19 masks the receiver's same bit 2, bit 16 and force bit 1. The skip needs
                    // the value 18, meaning 2 and 16 are set and bit 1 is clear.
                    if ((changed & 19) != 18 || !composer2.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-171905562, changed, -1, "com.example.app.core.ui.weblog.WeblogUI.<anonymous>.<anonymous> (WeblogUI.kt:105)");
                        }
                        SpacerKt.Spacer(h0.L_2.a(toolbar, Modifier.Companion, 1.0f, false, 2, null), composer2, 0);
                        composer2.startReplaceGroup(474042757);
                        // Reading isIntercepting here ties this lambda's recomposition to that
                        // state, and the stop button exists only while the state is true. The
                        // surrounding replace group keeps the clear button's slots in the same
                        // place whether or not the stop button is present.
                        if (((Boolean) isIntercepting.getValue()).booleanValue()) {
                            Painter stopIcon = PainterResources_androidKt.painterResource(DrawableRes.ic_stop_logger, composer2, 0);
                            long stopTint = y0.B_2.a.a(composer2, y0.B_2.b).s();
                            Modifier.Companion companion3 = Modifier.Companion;
                            Modifier stopClip = ClipKt.clip(companion3, o0.g_2.f());
                            composer2.startReplaceGroup(474053710);
                            // changed compares stopLogger by equality, so an equal callback keeps
                            // the remembered click lambda.
                            boolean stopChanged = composer2.changed(stopLogger);
                            Function0 stopAction = stopLogger;
                            Object onStop = composer2.rememberedValue();
                            if (stopChanged || onStop == Composer.Companion.getEmpty()) {
                                onStop = (Function0) () -> onStopClick(stopAction);
                                composer2.updateRememberedValue(onStop);
                            }
                            composer2.endReplaceGroup();
                            // The icon gets a clipped modifier with the remembered click handler
                            // passed to ClickableKt.f and 8 dp of padding. The clear icon below
                            // uses the same chain and the same tint source.
                            y0.z_2.a(stopIcon, null, PaddingKt.i(ClickableKt.f(stopClip, false, null, null, (Function0) onStop, 7, null), Dp.q(8)), stopTint, composer2, 48, 0);
                        }
                        composer2.endReplaceGroup();
                        Painter clearIcon = PainterResources_androidKt.painterResource(DrawableRes.ic_clear_logs, composer2, 0);
                        long clearTint = y0.B_2.a.a(composer2, y0.B_2.b).s();
                        Modifier.Companion companion4 = Modifier.Companion;
                        Modifier clearClip = ClipKt.clip(companion4, o0.g_2.f());
                        composer2.startReplaceGroup(474066733);
                        // Follows the same pattern as the stop button, but the clear button is
                        // emitted on every pass.
                        boolean clearChanged = composer2.changed(clearLogs);
                        Function0 clearAction = clearLogs;
                        Object onClear = composer2.rememberedValue();
                        if (clearChanged || onClear == Composer.Companion.getEmpty()) {
                            onClear = (Function0) () -> onClearClick(clearAction);
                            composer2.updateRememberedValue(onClear);
                        }
                        composer2.endReplaceGroup();
                        y0.z_2.a(clearIcon, null, PaddingKt.i(ClickableKt.f(clearClip, false, null, null, (Function0) onClear, 7, null), Dp.q(8)), clearTint, composer2, 48, 0);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer2.skipToGroupEnd();
                    }
                }
            }, restartComposer, 54);
            final MutableState visibleState = detailsVisible;
            // Moves onBackPressed's flag field from bits 25 to 27 of i2 into the seventh argument's
            // field at bits 19 to 21: 33554432 >> 6 = 524288, and 3670016 masks bits 19 to 21.
            // 196614 is 196608 | 6, fixed flags for the first and sixth arguments.
            ToolbarKt.Toolbar(fillWidth, null, 0L, 0L, toolbarOffset, toolbarActions, onBackPressed, restartComposer, ((dirty >> 6) & 3670016) | 196614, 14);
            // Reading detailsVisible in the screen body means a toggle reruns the whole screen,
            // not just the pane.
            boolean detailsShown = ((Boolean) visibleState.getValue()).booleanValue();
            // The enter transition joins a fade and a slide, and both parts take 220 and 90 as
            // their spec values. The exit uses 150 and 0.
            EnterTransition fadeIn = EnterExitTransitionKt.m(AnimationSpecKt.l(220, 90, null, 4, null), 0.0f, 2, null);
            TweenSpec slideSpec = AnimationSpecKt.l(220, 90, null, 4, null);
            restartComposer.startReplaceGroup(-648824785);
            Object slideOffset = restartComposer.rememberedValue();
            // The offset function depends only on the size it is given, so it is remembered once
            // with no key.
            if (slideOffset == composerCompanion.getEmpty()) {
                slideOffset = (Function1) size -> buildSpacing((IntSize) size);
                restartComposer.updateRememberedValue(slideOffset);
            }
            restartComposer.endReplaceGroup();
            // AnimatedVisibility keeps the pane composed while its exit runs, so it still needs a
            // weblog. Nothing in this code resets selectedWeblog to null, so the last selection
            // stays on screen while the pane leaves.
            AnimatedVisibilityKt.AnimatedVisibility(detailsShown, null, fadeIn.plus(EnterExitTransitionKt.slideIn(slideSpec, (Function1) slideOffset)), EnterExitTransitionKt.o(AnimationSpecKt.l(150, 0, null, 6, null), 0.0f, 2, null), null, ComposableLambdaKt.rememberComposableLambda(848193467, true, new Function3() {
                private static final Unit hideDetails(MutableState state) {
                    state.setValue(Boolean.FALSE);
                    return Unit.INSTANCE;
                }

                @Override
                public Object invoke(Object visibilityScopeObj, Object composerObj, Object changedObj) {
                    content((AnimatedVisibilityScope) visibilityScopeObj, (Composer) composerObj, ((Number) changedObj).intValue());
                    return Unit.INSTANCE;
                }

                public final void content(AnimatedVisibilityScope animatedVisibilityScope, Composer composer2, int changed) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(848193467, changed, -1, "com.example.app.core.ui.weblog.WeblogUI.<anonymous>.<anonymous> (WeblogUI.kt:134)");
                    }
                    // While selectedWeblog is null, nothing is drawn inside the pane.
                    Weblog weblog = (Weblog) selectedWeblog.getValue();
                    if (weblog != null) {
                        Function1 onShare = shareLog;
                        Function1 onSendResponse = sendResponseContent;
                        Function1 onPost = postWeblog;
                        State postStatus = postState;
                        final MutableState visibility = visibleState;
                        composer2.startReplaceGroup(-1897935358);
                        Object onDismiss = composer2.rememberedValue();
                        // Remembered once with no key, because visibility is the remembered
                        // detailsVisible state and keeps its identity.
                        if (onDismiss == Composer.Companion.getEmpty()) {
                            onDismiss = (Function0) () -> hideDetails(visibility);
                            composer2.updateRememberedValue(onDismiss);
                        }
                        composer2.endReplaceGroup();
                        // 196608 sets both low bits of the sixth argument's field (bits 16 and
                        // 17). In the flag scheme used throughout this file, an argument is
                        // compared only when its field is zero, so onDismiss is passed without a
                        // change check.
                        WeblogDetailsScreenKt.WeblogDetailsUI(weblog, onShare, onSendResponse, onPost, postStatus, (Function0) onDismiss, composer2, 196608);
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
            }, restartComposer, 54), restartComposer, 199680, 18);
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = restartComposer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerObj, Object changedObj) {
                    // Reruns the screen with the nine original arguments and changedFlags, not the
                    // dirty mask computed during the pass.
                    return weblogScreenScope(weblogItems, isIntercepting, stopLogger, clearLogs, shareLog, sendResponseContent, postWeblog, postState, onBackPressed, changedFlags, (Composer) composerObj, ((Integer) changedObj).intValue());
                }
            });
        }
    }

    // Initial slide-in offset: a fifth of the content size
    private static final IntOffset buildSpacing(IntSize intSize) {
        // If the value read from intSize is 500, then 500 * 0.2 = 100 after rounding, giving an
        // offset of (100, 0). The second component is always 0, so the slide moves along one axis
        // only.
        return IntOffset.c(IntOffsetKt.IntOffset(MathKt.roundToInt(IntSize.g(intSize.j()) * 0.2f), 0));
    }

    /**
     * Restart entry for the screen. changedFlags | 1 forces the rerun past the skip check.
     */
    private static final Unit weblogScreenScope(LazyPagingItems weblogItems, State isIntercepting, Function0 stopLogger, Function0 clearLogs, Function1 shareLog, Function1 sendResponseContent, Function1 postWeblog, State postState, Function0 onBackPressed, int changedFlags, Composer composer, int ignored) {
        weblogScreen(weblogItems, isIntercepting, stopLogger, clearLogs, shareLog, sendResponseContent, postWeblog, postState, onBackPressed, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }

    public static final void weblogItem(Weblog weblog, Function1 onSelect, Composer composer, int changedFlags) {
        // Passes changedFlags through untouched, so the 0 sent by WeblogListItems makes the row
        // compare both of its arguments itself.
        drawWeblogItem(weblog, onSelect, composer, changedFlags);
    }
}
