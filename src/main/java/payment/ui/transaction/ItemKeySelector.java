/*
 * Maps a list position to an item key. itemKeyAt reads the element at that index from transactions
 * and applies keySelector to it. b unboxes its Number argument and delegates to itemKeyAt.
 */
package payment.ui.transaction;

import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemKeySelector extends Lambda implements Function1 {
    final Function1 keySelector;
    final List transactions;

    public ItemKeySelector(Function1 $keySelector, List $transactions) {
        super(1);
        this.keySelector = $keySelector;
        this.transactions = $transactions;
    }

    public final Object itemKeyAt(int index) {
        return keySelector.b(transactions.get(index));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object b(Object obj) {
        return itemKeyAt(((Number) obj).intValue());
    }
}
