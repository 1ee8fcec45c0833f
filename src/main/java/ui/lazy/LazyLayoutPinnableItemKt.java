/*
 * Compiled form of a composable that makes a lazy-layout item pinnable. It remembers one
 * PinnedItem per key and pinned-item list, and refreshes its index and parent container on each
 * composition. It ties the item's disposal to a DisposableEffect and provides the item as
 * LocalPinnableContainer to the content, so pins taken by the content land on this item. The
 * changed and dirty bit fields let Compose skip the body when no argument changed, and the restart
 * lambda reruns it with the same arguments.
 */
package ui.lazy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.layout.PinnableContainer;
import androidx.compose.ui.layout.PinnableContainerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public abstract class LazyLayoutPinnableItemKt {
    public static final void LazyLayoutPinnableItem(Object key, int index, ReadOnlyList pinnedItems, Function2 content, Composer composer, int changed) {
        Composer restartComposer = composer.startRestartGroup(-2079116560);
        int dirty;
        // Each parameter has a 3-bit slot in changed. When the caller left a slot empty, the value
        // is compared here, setting 4 (changed) or 2 (same) for key, and the same pattern shifted
        // by 3 bits for index, pinnedItems and content.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changedInstance(key) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= restartComposer.changed(index) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= restartComposer.changedInstance(pinnedItems) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= restartComposer.changedInstance(content) ? 2048 : 1024;
        }
        // The mask keeps the "same" bit of each slot plus bit 0. With all four arguments
        // unchanged, dirty holds 2|16|128|1024 = 1170, and the body is skipped unless bit 0 forces
        // it. A changed index sets 32 instead of 16, so the masked value becomes 1154 and the body
        // runs.
        if (restartComposer.shouldExecute((dirty & 1171) != 1170, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2079116560, dirty, -1,
                        "androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem (LazyLayoutPinnableItem.kt:50)");
            }
            boolean keysChanged = restartComposer.changed(key) | restartComposer.changed(pinnedItems);
            Object rememberedItem = restartComposer.rememberedValue();
            // A new PinnedItem replaces the remembered one when key or pinnedItems change. The old
            // one is disposed by the effect below, because that effect is keyed on the item.
            if (keysChanged || rememberedItem == Composer.Companion.getEmpty()) {
                rememberedItem = new PinnedItem(key, pinnedItems);
                restartComposer.updateRememberedValue(rememberedItem);
            }
            PinnedItem pinnedItem = (PinnedItem) rememberedItem;
            // Index and parent container are refreshed on every composition, not only when the
            // item is recreated.
            pinnedItem.setIndex(index);
            pinnedItem.updateHandle((PinnableContainer) restartComposer.consume(PinnableContainerKt.getLocalPinnableContainer()));
            boolean itemChanged = restartComposer.changed(pinnedItem);
            Object rememberedEffect = restartComposer.rememberedValue();
            if (itemChanged || rememberedEffect == Composer.Companion.getEmpty()) {
                // Marks the item as disposed when it leaves the composition.
                final class DisposeEffect extends Lambda implements Function1 {
                    DisposeEffect() {
                        super(1);
                    }

                    public final DisposableEffectResult invoke(DisposableEffectScope scope) {
                        return new LazyLayoutPinnableItemKt$DisposeResult(pinnedItem);
                    }

                    @Override
                    public Object invoke(Object o) {
                        return invoke((DisposableEffectScope) o);
                    }
                }
                rememberedEffect = new DisposeEffect();
                restartComposer.updateRememberedValue(rememberedEffect);
            }
            // Keyed on pinnedItem, so a replaced item is disposed and the new one gets a fresh
            // effect.
            EffectsKt.DisposableEffect(pinnedItem, (Function1) rememberedEffect, restartComposer, 0);
            // dirty >> 6 & 0x70 moves content's change bits from its own slot into the slot of
            // CompositionLocalProvider's second parameter.
            CompositionLocalKt.CompositionLocalProvider(PinnableContainerKt.getLocalPinnableContainer().provides(pinnedItem), content, restartComposer, dirty >> 6 & 0x70 | ProvidedValue.$stable);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Recomposes this function with the same arguments.
            final class RestartLambda extends Lambda implements Function2 {
                RestartLambda() {
                    super(2);
                }

                public final void invoke(Composer nextComposer, int force) {
                    // ORing in bit 0, the force bit tested above, makes the rerun execute the body
                    // instead of skipping it.
                    LazyLayoutPinnableItem(key, index, pinnedItems, content, nextComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((Composer) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            endRestartGroup.updateScope(new RestartLambda());
        }
    }
}
