/*
 * Picks what to overlay in a Box for the current FetchState and animates between choices with
 * AnimatedContent. FetchStateUI reads fetchState's value as the animation target. The content
 * lambda maps NoConnection to an ErrorUI with a string resource, Loading to LoadingUI and Error to
 * an ErrorUI with the state's message, each shown only while isEmpty is true; any other state
 * draws nothing. A restart lambda re-enters through restartFetchStateUI with the same arguments.
 */
package app.ui.general;

import B0.ScopeUpdateScope;
import B0.RecomposeScopeImplKt;
import B0.Composer;
import B0.ComposerKt;
import B0.State;

import J0.ComposableLambdaKt;

import Pf.Unit;

import Z.AnimatedContentScope;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.ui.Modifier;

import com.norletor.mahak.core.data.model.FetchState;

import fg.Intrinsics;

import eg.Function4;

import h0.BoxScope;

import P0.Alignment;

import t1.StringResources_androidKt;

import app.data.ResourceIds;

/**
 * A generic composable for displaying different states of data loading (e.g., Loading, Error, NoConnection).
 * It automatically hides itself if there's data available.
 */
public abstract class FetchStateUIKt {

    /**
     * Public pass-through used by the restart lambda registered at the end of FetchStateUI.
     */
    public static Unit restartFetchStateUI(BoxScope boxScope, State fetchState, State isEmpty, int $changed, Composer $composer, int force) {
        return lambdaFetchStateUI(boxScope, fetchState, isEmpty, $changed, $composer, force);
    }

    // region Restart lambda
    private static final Unit lambdaFetchStateUI(BoxScope boxScope, State fetchState, State isEmpty, int $changed, Composer $composer, int force) {
        // Ors 1 into the original $changed before normalizing it, then recomposes with the same
        // receiver and states.
        FetchStateUI(boxScope, fetchState, isEmpty, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }
    // endregion

    // region UI builder
    /**
     * Displays UI for different fetch states. This is intended to be used inside a BoxScope.
     *
     * @param boxScope    The receiver scope, typically `this` from a `Box`.
     * @param fetchState  The current state of data fetching (Loading, Error, etc.).
     * @param isEmpty     A boolean state indicating if the underlying data is empty. UI will only show if this is true.
     */
    public static final void FetchStateUI(BoxScope boxScope, State fetchState, State isEmpty,Composer composer,  int $changed) {
        Composer $composer2;
        // All three arguments must be non-null; the checks throw before any group is started.
        Intrinsics.checkNotNullParameter(boxScope, "<this>");
        Intrinsics.checkNotNullParameter(fetchState, "fetchState");
        Intrinsics.checkNotNullParameter(isEmpty, "isEmpty");
        Composer $composer3 = composer.startRestartGroup(-722468111);
        int $dirty = $changed;
        // Each argument gets a slot compared with changed(): boxScope 2/4, fetchState 16/32 and
        // isEmpty 128/256. The comparison is skipped when the caller already set that slot.
        if (($changed & 6) == 0) {
            $dirty |= $composer3.changed(boxScope) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer3.changed(fetchState) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer3.changed(isEmpty) ? 256 : 128;
        }
        // 147 is bit 0 plus the slots' low bits (2, 16, 128). The body is skipped only when all
        // three read unchanged, bit 0 is clear and the composer allows skipping.
        if (($dirty & 147) != 146 || !$composer3.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-722468111, $dirty, -1, "com.example.app.module.payment.ui.view.general.FetchStateUI (FetchStateUI.kt:17)");
            }
            // fetchState.getValue() is read during composition, so a new state value leads here
            // again and AnimatedContent receives it as its target. The content lambda is then
            // invoked with the state being shown, which can be an outgoing one while the
            // transition runs.
            AnimatedContentKt.AnimatedContent(fetchState.getValue(), boxScope.align(Modifier.Companion, Alignment.Companion.e()),
                    null, null, null, null, ComposableLambdaKt.d(-1768276767,
                            true,
                            new Function4() {

                                public final void content(AnimatedContentScope animatedContent,
                                                    FetchState state,
                                                    Composer composer2,
                                                    int $changed){
                                    Intrinsics.checkNotNullParameter(animatedContent, "$this$AnimatedContent");
                                    Intrinsics.checkNotNullParameter(state, "state");
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventStart(-1768276767, $changed, -1, "com.example.app.module.payment.ui.view.general.FetchStateUI.<anonymous> (FetchStateUI.kt:19)");
                                }
                                // isEmpty is read inside each branch, so content appears only
                                // while it is true; when it is false the branch draws nothing.
                                if (state instanceof FetchState.NoConnection) {
                                    composer2.V(-1163929480);
                                    if (((Boolean) isEmpty.getValue()).booleanValue()) {
                                        // The $default mask 11 (1 + 2 + 8) leaves modifier,
                                        // errorRetryImage and onRetryClicked to ErrorUI's defaults
                                        // and passes only the message.
                                        ErrorUIKt.ErrorUI(null, null, StringResources_androidKt.stringResource(ResourceIds.noConnectionMessage, composer2, 0), null, composer2, 0, 11);
                                    }
                                    composer2.P();
                                } else {
                                    if (state instanceof FetchState.Loading) {
                                        composer2.V(-1163775534);
                                        if (((Boolean) isEmpty.getValue()).booleanValue()) {
                                            LoadingKt.LoadingUI(null, composer2, 0, 1);
                                        }
                                        composer2.P();
                                    } else {
                                        if (state instanceof FetchState.Error) {
                                            composer2.V(-1163709039);
                                            if (((Boolean) isEmpty.getValue()).booleanValue()) {
                                                // An Error without a message shows nothing, even
                                                // when isEmpty is true.
                                                String message = ((FetchState.Error) state).getMessage();
                                                if (message != null) {
                                                    ErrorUIKt.ErrorUI(null, null, message, null, composer2, 0, 11);
                                                }
                                            }
                                            composer2.P();
                                        } else {
                                            // Any other FetchState opens and closes an empty group
                                            // and draws nothing.
                                            composer2.V(-1838651690);
                                            composer2.P();
                                        }
                                    }
                                }
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventEnd();
                                }
                            }

                                @Override
                                public Object invoke(Object o, Object obj, Object obj2, Object obj3) {
                                       // Adapts the generic Function4 call: the last argument
                                       // arrives boxed as a Number and is unboxed to the int
                                       // $changed.
                                       content((AnimatedContentScope) o, (FetchState)obj, (Composer)obj2, ((Number) obj3).intValue());
                                    return Unit.INSTANCE;
                                }


                            }, $composer3, 54),
                            $composer3, 1572864, 60);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                $composer2 = $composer3;
            } else {
                $composer3.skipToGroupEnd();
                $composer2 = $composer3;
            }
            ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
            if (endRestartGroup != null) {
                // The restart lambda captures the same three arguments and the original $changed,
                // so a restart rebuilds the overlay from the states' current values.
                endRestartGroup.updateScope((restartComposer, force) -> restartFetchStateUI(boxScope, fetchState, isEmpty, $changed, (Composer) restartComposer, (Integer) force));
            }
        }
    // endregion
}
