/*
 * Disposal result for a pinnable item's effect. When the effect leaves the composition, it marks
 * the captured item disposed, which releases any pins it still holds.
 */
package ui.lazy;

import androidx.compose.runtime.DisposableEffectResult;

public final class LazyLayoutPinnableItemKt$DisposeResult implements DisposableEffectResult {
    final PinnedItem val$pinnedItem;

    public LazyLayoutPinnableItemKt$DisposeResult(PinnedItem pinnedItem) {
        val$pinnedItem = pinnedItem;
    }

    @Override
    public void dispose() {
        val$pinnedItem.markDisposed();
    }
}
