/*
 * Renders one entry of a lazy list. j unpacks the scope, index, composer and change flags.
 * renderItem merges bits for the scope and the index into $dirty, then takes either the full path
 * or the composer.L() path. The full path fetches the transaction at the index and hands it, with
 * onClick, to TransactionsUiKt.showTransactionItem.
 */
package payment.ui.transaction;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import com.norletor.mahak.module.payment.model.Transaction;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Lambda;

import androidx.compose.foundation.lazy.LazyItemScope;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TransactionItemContent extends Lambda implements Function4 {
    final List transactions;
    final Function1 onClick;

    public TransactionItemContent(List $transactions, Function1 $onClick) {
        super(4);
        this.transactions = $transactions;
        this.onClick = $onClick;
    }

    @Override
    public Object j(Object obj, Object obj2, Object obj3, Object obj4) {
        renderItem((LazyItemScope) obj, ((Number) obj2).intValue(), (Composer) obj3, ((Number) obj4).intValue());
        return Unit.a;
    }

    public final void renderItem(LazyItemScope $this$items, int it, Composer composer, int $changed) {
        int $dirty;
        // When the caller left the scope's 6 group clear, 4 or 2 is merged in depending on
        // composer.U. The 48 group below does the same for the index, using 32 or 16.
        if ((6 & $changed) == 0) {
            $dirty = (composer.U($this$items) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if ((48 & $changed) == 0) {
            $dirty |= composer.d(it) ? 32 : 16;
        }
        // 147 & $dirty equals 146 only when bits 2, 16 and 128 are set and bit 0 is clear. Any
        // other combination makes the first argument true.
        if (composer.o((147 & $dirty) != 146, $dirty & 1)) {
            if (ComposerKt.H()) {
                ComposerKt.P(-632812321, $dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // List.get throws IndexOutOfBoundsException for an index at or beyond the list size,
            // so callers must stay below the count given to the list scope.
            final Transaction transaction = (Transaction) transactions.get(it);
            composer.V(-194840099);
            TransactionsUiKt.showTransactionItem(transaction, onClick, composer, 0);
            composer.P();
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
            return;
        }
        composer.L();
    }
}
