/*
 * Shows a row of stories in a RecyclerView as one Compose item. The adapter stores two flows and a
 * click handler. onCreateViewHolder builds a ComposeView whose themed content turns both flows
 * into State, draws Stories.StoriesRow with the current list and the handler, and adds a padded
 * LoadingUI only while the fetch state is Loading and the list is empty. getItemCount always
 * returns 1 and binding does nothing beyond a null check, so what is shown changes only through
 * the flows.
 */
package story.adapter;

import Eh.Flow;

import J0.ComposableLambdaKt;

import B0.ComposablesKt;
import B0.Composer;
import B0.ComposerKt;
import B0.CompositionLocalMap;
import B0.SnapshotStateKt;
import B0.State;
import B0.Updater;

import K1.Dp;

import P0.Alignment;

import Pf.Unit;

import Qf.CollectionsKt;

import app.ui.common.LoadingUI;
import app.theme.AppThemeKt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;

import com.norletor.mahak.core.data.model.FetchState;

import eg.Function2;

import fg.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.MeasurePolicy;

import o1.ComposeUiNode;

import story.view.Stories;

import java.util.List;
import java.util.Objects;

public final class StoryAdapter extends RecyclerView.Adapter {
    /**
     * Its values are tested only for being FetchState.Loading; any other value shows no loading
     * box.
     */
    private final Flow fetchStoriesFlow;
    /**
     * Passed unchanged to Stories.StoriesRow, which decides when and with what it is called.
     */
    private final Function1 onClickItem;
    /**
     * Its values are cast to List when drawn, so anything else it emits fails with a
     * ClassCastException.
     */
    private final Flow storiesFlow;

    /**
     * Wraps the ComposeView only and keeps no per-position state.
     */
    public static final class StoryViewHolder extends RecyclerView.ViewHolder {
        public StoryViewHolder(View view) {
            super(view);
            Intrinsics.i(view, "view");
        }
    }

    public StoryAdapter(Flow flowStories, Flow flowFetchStories, Function1 onClickItem) {
        super();
        Intrinsics.i(flowStories, "flowStories");
        Intrinsics.i(flowFetchStories, "flowFetchStories");
        Intrinsics.i(onClickItem, "onClickItem");
        this.storiesFlow = flowStories;
        this.fetchStoriesFlow = flowFetchStories;
        this.onClickItem = onClickItem;
    }

    /**
     * Only checks the holder for null; the composed row reads the flows itself and needs no
     * position.
     */
    public void bindStory(StoryViewHolder holder, int position) {
        Intrinsics.i(holder, "holder");
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.i(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.h(context, "getContext(...)");
        // Each created holder gets its own ComposeView, and with it its own State built from both
        // flows.
        ComposeView composeView = new ComposeView(context, null, 0, 6, null);
        composeView.setContent(ComposableLambdaKt.b(1977632013, true, new Function2() { 
            public final void compose(Composer composer, int changed) {
                // Only when the low two bits of changed equal 2 and composer.j() is true does it
                // call L() and return without drawing.
                if ((changed & 3) == 2 && composer.j()) {
                    composer.L();
                    return;
                }
                if (ComposerKt.H()) {
                    ComposerKt.P(1977632013, changed, -1, "com.norletor.mahak.view.page.story.AdapterStory.onCreateViewHolder.<anonymous>.<anonymous> (AdapterStory.kt:34)");
                }
                // Everything the row shows is built inside the lambda passed here as the theme's
                // content.
                AppThemeKt.appTheme(false, false, null, false, ComposableLambdaKt.d(-1569539276, true, new Function2() { 
                    public final void compose(Composer composer2, int changed) {
                        if ((changed & 3) == 2 && composer2.j()) {
                            composer2.L();
                            return;
                        }
                        if (ComposerKt.H()) {
                            ComposerKt.P(-1569539276, changed, -1, "com.norletor.mahak.view.page.story.AdapterStory.onCreateViewHolder.<anonymous>.<anonymous>.<anonymous> (AdapterStory.kt:35)");
                        }
                        // stories starts from CollectionsKt.n() and fetchState from a new
                        // FetchState.Idle until the flows deliver values. Both are read on every
                        // pass below.
                        final State stories = SnapshotStateKt.a(StoryAdapter.this.storiesFlow, CollectionsKt.n(), null, composer2, 48, 2);
                        final State fetchState = SnapshotStateKt.a(StoryAdapter.this.fetchStoriesFlow, new FetchState.Idle(), null, composer2, 0, 2);
                        final StoryAdapter storyAdapter = StoryAdapter.this;
                        Modifier.Companion modifierCompanion = Modifier.Companion;
                        // The outer box takes its modifier from SizeKt.h and its alignment from
                        // Alignment.e(), and its measure policy is built from that alignment.
                        Modifier modifier = SizeKt.h(modifierCompanion, 0.0f, 1, null);
                        Alignment.Companion alignmentCompanion = Alignment.a;
                        Alignment boxAlignment = alignmentCompanion.e();
                        MeasurePolicy measurePolicy = BoxKt.g(boxAlignment, false);
                        int compositeKeyHash = ComposablesKt.a(composer2, 0);
                        CompositionLocalMap localMap = composer2.s();
                        Modifier composedModifier = ComposedModifierKt.e(composer2, modifier);
                        Function0 constructorFunction = ComposeUiNode.x.a();
                        // If composer2.k() returns null, ComposablesKt.c() is called before I()
                        // starts the node.
                        if (!Objects.nonNull(composer2.k())) {
                            ComposablesKt.c();
                        }
                        composer2.I();
                        // When g() is true, a node is made with the constructor from
                        // ComposeUiNode.x.a(); otherwise t() is called. Either way, the measure
                        // policy, local map and modifier are written afterwards.
                        if (composer2.g()) {
                            composer2.K(constructorFunction);
                        } else {
                            composer2.t();
                        }
                        Composer nodeComposer = Updater.a(composer2);
                        Updater.b(nodeComposer, measurePolicy, ComposeUiNode.x.c());
                        Updater.b(nodeComposer, localMap, ComposeUiNode.x.e());
                        Function2 setCompositeKeyBlock = ComposeUiNode.x.b();
                        // The key hash is written only when g() is true or the stored value D()
                        // differs from compositeKeyHash, so an unchanged hash is not set again.
                        if (nodeComposer.g() || !Intrinsics.d(nodeComposer.D(), compositeKeyHash)) {
                            nodeComposer.u(compositeKeyHash);
                            nodeComposer.c(compositeKeyHash, setCompositeKeyBlock);
                        }
                        Updater.b(nodeComposer, composedModifier, ComposeUiNode.x.d());
                        BoxScopeInstance boxScope = BoxScopeInstance.a;
                        // The row is drawn on every pass with whatever list stories holds,
                        // including an empty one.
                        Stories.StoriesRow((List) stories.getValue_2(), storyAdapter.onClickItem, composer2, 0);
                        // V(2139753457) before the condition is matched by P() after it, on both
                        // branches.
                        composer2.V(2139753457);
                        // Both conditions must hold: for example, Loading with three stories shows
                        // only the row, while Loading with an empty list also adds LoadingUI.
                        if (fetchState.getValue_2() instanceof FetchState.Loading) {
                            List searchResults = (List) stories.getValue_2();
                            if (searchResults.isEmpty()) {
                                // The loading box has 32 dp padding and alignment from
                                // alignmentCompanion.n(). Its node is built by the same steps as
                                // the outer box.
                                Modifier modifier2 = PaddingKt.i(modifierCompanion, Dp.q(32));
                                MeasurePolicy measurePolicy1 = BoxKt.g(alignmentCompanion.n(), false);
                                int compositeKeyHash1 = ComposablesKt.a(composer2, 0);
                                CompositionLocalMap localMap1 = composer2.s();
                                Modifier composedModifier1 = ComposedModifierKt.e(composer2, modifier2);
                                Function0 constructorFunction1 = ComposeUiNode.x.a();
                                if (!Objects.nonNull(composer2.k())) {
                                    ComposablesKt.c();
                                }
                                composer2.I();
                                if (composer2.g()) {
                                    composer2.K(constructorFunction1);
                                } else {
                                    composer2.t();
                                }
                                Composer nodeComposer1 = Updater.a(composer2);
                                Updater.b(nodeComposer1, measurePolicy1, ComposeUiNode.x.c());
                                Updater.b(nodeComposer1, localMap1, ComposeUiNode.x.e());
                                Function2 setCompositeKeyBlock1 = ComposeUiNode.x.b();
                                if (nodeComposer1.g() || !Intrinsics.d(nodeComposer1.D(), compositeKeyHash1)) {
                                    nodeComposer1.u(compositeKeyHash1);
                                    nodeComposer1.c(compositeKeyHash1, setCompositeKeyBlock1);
                                }
                                Updater.b(nodeComposer1, composedModifier1, ComposeUiNode.x.d());
                                LoadingUI.LoadingUI(null, composer2, 0, 1);
                                // This w() closes the loading box; the w() after P() closes the
                                // outer box.
                                composer2.w();
                            }
                        }
                        composer2.P();
                        composer2.w();
                        if (ComposerKt.H()) {
                            ComposerKt.O();
                        }
                    }

                    @Override
                    public Object invoke(Object composerArg, Object changedArg) {
                        compose((Composer) composerArg, ((Number) changedArg).intValue());
                        return Unit.a;
                    }
                }, composer, 54), composer, 24576, 15);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object composerArg, Object changedArg) {
                compose((Composer) composerArg, ((Number) changedArg).intValue());
                return Unit.a;
            }
        }));
        return new StoryViewHolder(composeView);
    }

    @Override
    public int getItemCount() {
        // Always one item, the whole story row, whatever the list size; an empty list still gives
        // one item.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StoryViewHolder instances.
        bindStory((StoryViewHolder) viewHolder, position);
    }
}
