/*
 * Wraps the animation library's content-swap and show/hide composables in fades and fills in
 * default arguments before delegating. Each public entry first builds a dirty mask from the
 * caller's changed bits plus composer comparisons, then either skips or resolves the defaults and
 * forwards re-packed flags. It ends by registering a restart lambda that re-enters the same
 * function with the resolved values. The content key and transition lambdas are remembered, so
 * they keep their identity across recompositions.
 */
package app.dialog;

import runtime.ChangedFlags;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.ScopeUpdateScope;

import lang.Unit;

import transition.AnimatedVisibilityKt;
import transition.ContentTransform;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.ui.Modifier;

import ui.Alignment;

import functions.ComposableFunction3;
import functions.ComposableFunction4;

import checks.Intrinsics;

import spec.AnimationSpecKt;

import kotlin.jvm.functions.Function1;

public abstract class AnimatedFadeKt {
    /**
     * Every parameter owns a 3-bit slot in changed and dirty, starting at bit 1: 2 means
     * unchanged, 4 means changed and 6 means static or defaulted. Bit 0 forces recomposition, and
     * each bit of defaults marks one omitted argument in declaration order.
     */
    public static final void AnimatedFadeContent(Object targetState, Modifier modifier, Alignment contentAlignment, String label, Function1 contentKey, ComposableFunction4 content, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer restartedComposer = composer.startRestartGroup(-874889262);
        // An omitted targetState is marked static (6), so the composer is never asked to compare
        // it.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // Bit 8 of the caller's flags selects an instance comparison over an equality check;
            // either way the result is stored as 4 for changed or 2 for unchanged.
            dirty = (((changed & 8) == 0 ? restartedComposer.changed(targetState) : restartedComposer.changedInstance(targetState)) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier = modifier;
        if (modifierDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= restartedComposer.changed(modifier) ? 32 : 16;
        }
        int alignmentDefault = defaults & 4;
        Alignment currentAlignment = contentAlignment;
        if (alignmentDefault != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= restartedComposer.changed(contentAlignment) ? 256 : 128;
        }
        int labelDefault = defaults & 8;
        String currentLabel = label;
        if (labelDefault != 0) {
            dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            dirty |= restartedComposer.changed(label) ? 2048 : 1024;
        }
        int contentKeyDefault = defaults & 16;
        Function1 currentContentKey = contentKey;
        if (contentKeyDefault != 0) {
            dirty |= 24576;
        } else if ((changed & 24576) == 0) {
            dirty |= restartedComposer.changedInstance(contentKey) ? 16384 : 8192;
        }
        if ((defaults & 32) != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= restartedComposer.changedInstance(content) ? 131072 : 65536;
        }
        // The mask is 74898, the unchanged bit of all six slots, plus bit 0; it matches only when
        // no slot reports a change and no force is requested. For example, a changed modifier puts
        // 32 instead of 16 in its slot, so the test fails and the body runs.
        if ((74899 & dirty) == 74898 && restartedComposer.getSkipping()) {
            restartedComposer.skipToGroupEnd();
        } else {
            // Parameters that were not passed fall back to their defaults.
            currentModifier = modifierDefault != 0 ? Modifier.Companion : currentModifier;
            if (alignmentDefault != 0) {
                currentAlignment = Alignment.Companion.n();
            }
            if (labelDefault != 0) {
                currentLabel = "AnimatedFadeContent";
            }
            // The identity key is remembered once inside its own replace group, so AnimatedContent
            // sees the same key function on every pass.
            if (contentKeyDefault != 0) {
                restartedComposer.startReplaceGroup(-561191612);
                Object rememberedKey = restartedComposer.rememberedValue();
                if (rememberedKey == Composer.Companion.getEmpty()) {
                    rememberedKey = (Function1) state -> identityContentKey(state);
                    restartedComposer.updateRememberedValue(rememberedKey);
                }
                currentContentKey = (Function1) rememberedKey;
                restartedComposer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-874889262, dirty, -1, "com.example.app.module.lms.ui.view.general.AnimatedFadeContent (Animation.kt:99)");
            }
            // The spec lambda captures nothing, so it is created on the first pass only and then
            // reused.
            restartedComposer.startReplaceGroup(-561186036);
            Object rememberedSpec = restartedComposer.rememberedValue();
            if (rememberedSpec == Composer.Companion.getEmpty()) {
                rememberedSpec = (Function1) scope -> fadeTransitionSpec((AnimatedContentTransitionScope) scope);
                restartedComposer.updateRememberedValue(rememberedSpec);
            }
            Function1 transitionSpec = (Function1) rememberedSpec;
            restartedComposer.endReplaceGroup();
            // Inserting transitionSpec as the callee's third argument moves later parameters one
            // slot up; shifting by 3 moves alignment from 384 to 3072, and likewise the label, key
            // and content slots.
            int shifted = dirty << 3;
            // 384 marks the remembered transitionSpec as static; targetState and modifier keep
            // their own slots unshifted.
            AnimatedContentKt.AnimatedContent(targetState, currentModifier, transitionSpec, currentAlignment, currentLabel, currentContentKey, content, restartedComposer, (shifted & 3670016) | ((dirty & 8) | 384 | (dirty & 14) | (dirty & 112) | (shifted & 7168) | (57344 & shifted) | (458752 & shifted)), 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A null scope means nothing read here can invalidate this group, so no restart lambda is
        // registered.
        ScopeUpdateScope scope = restartedComposer.endRestartGroup();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            Alignment finalAlignment = currentAlignment;
            String finalLabel = currentLabel;
            Function1 finalContentKey = currentContentKey;
            scope.updateScope((nextComposer, force) -> restartAnimatedFadeContent(targetState, finalModifier, finalAlignment, finalLabel, finalContentKey, content, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Used as the default key: each distinct target state counts as new content.
     */
    private static final Object identityContentKey(Object state) {
        return state;
    }

    /**
     * Fade-in runs 220 ms after a 90 ms delay and fade-out runs 90 ms, so the old content is gone
     * just as the new one starts to appear.
     */
    private static final ContentTransform fadeTransitionSpec(AnimatedContentTransitionScope scope) {
        Intrinsics.checkNotNullParameter(scope, "$this$AnimatedContent");
        return AnimatedContentKt.togetherWith(EnterExitTransitionKt.fadeIn$default(AnimationSpecKt.tween$default(220, 90, null, 4, null), 0.0f, 2, null), EnterExitTransitionKt.fadeOut$default(AnimationSpecKt.tween$default(90, 0, null, 6, null), 0.0f, 2, null));
    }

    /**
     * Re-entry point for a restart: bit 0 is set in changed so the call is treated as forced, and
     * defaults is passed unchanged.
     */
    private static final Unit restartAnimatedFadeContent(Object targetState, Modifier modifier, Alignment contentAlignment, String label, Function1 contentKey, ComposableFunction4 content, int changed, int defaults, Composer composer, int force) {
        AnimatedFadeContent(targetState, modifier, contentAlignment, label, contentKey, content, composer, ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Uses the same slot scheme over four parameters, and shows or hides content with the
     * library's default fade-in and fade-out.
     */
    public static final void AnimatedFadeVisibility(boolean visible, Modifier modifier, String label, ComposableFunction3 content, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer restartedComposer = composer.startRestartGroup(-272115965);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartedComposer.changed(visible) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= restartedComposer.changed(modifier) ? 32 : 16;
        }
        int labelDefault = defaults & 4;
        if (labelDefault != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= restartedComposer.changed(label) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            dirty |= restartedComposer.changedInstance(content) ? 2048 : 1024;
        }
        Modifier currentModifier;
        String currentLabel;
        // 1170 is the unchanged bit of the four slots (2, 16, 128, 1024); bit 0 must also be clear
        // before skipping.
        if ((dirty & 1171) == 1170 && restartedComposer.getSkipping()) {
            restartedComposer.skipToGroupEnd();
            currentModifier = modifier;
            currentLabel = label;
        } else {
            currentModifier = modifierDefault != 0 ? Modifier.Companion : modifier;
            currentLabel = labelDefault != 0 ? "AnimatedFadeVisibility" : label;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-272115965, dirty, -1, "com.example.app.module.lms.ui.view.general.AnimatedFadeVisibility (Animation.kt:28)");
            }
            // Both fades use the library's default spec; they are built fresh on each pass that is
            // not skipped.
            EnterTransition enter = EnterExitTransitionKt.fadeIn$default(null, 0.0f, 3, null);
            ExitTransition exit = EnterExitTransitionKt.fadeOut$default(null, 0.0f, 3, null);
            // Enter and exit take the callee's slots 3 and 4, which are set to static as 3456;
            // shifting by 6 moves label from 384 to 24576 and content from 3072 to 196608.
            int shifted = dirty << 6;
            AnimatedVisibilityKt.AnimatedVisibility(visible, currentModifier, enter, exit, currentLabel, content, restartedComposer, (dirty & 14) | 3456 | (dirty & 112) | (57344 & shifted) | (shifted & 458752), 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope scope = restartedComposer.endRestartGroup();
        if (scope != null) {
            Modifier finalModifier = currentModifier;
            String finalLabel = currentLabel;
            scope.updateScope((nextComposer, force) -> restartAnimatedFadeVisibility(visible, finalModifier, finalLabel, content, changed, defaults, (Composer) nextComposer, (Integer) force));
        }
    }

    /**
     * Re-enters with the force bit set so the restarted group recomposes.
     */
    private static final Unit restartAnimatedFadeVisibility(boolean visible, Modifier modifier, String label, ComposableFunction3 content, int changed, int defaults, Composer composer, int force) {
        AnimatedFadeVisibility(visible, modifier, label, content, composer, ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
