/*
 * Renders one cell of the transaction details table as a Compose lambda. The table calls invoke
 * with a column, a row, a Composer and change flags; invoke unboxes them and hands them to
 * drawDetail. drawDetail uses localized title strings through TransactionUiKt.tableTitle, and
 * reads the held Transaction through tableValue. Rows 0 to 3 cover the order id, purchase date,
 * price and total payment. Any other column or row draws nothing.
 */
package payment.ui.transaction;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.crashreport.JalaliDateFormat;
import app.ui.extensions.NumberFormatExtensionsKt;
import app.ui.general.RelativeTimeFormatter;

import com.norletor.mahak.module.payment.model.Order;
import com.norletor.mahak.module.payment.model.Transaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import paymentext.PaymentExtKt;

import res.ids.StringIds;

/**
 * Passed by TransactionUiKt as the cell lambda of TableComposables.Table. Its trace key,
 * -1235958965, is the same key that caller gives ComposableLambdaKt.d.
 */
final class TransactionDetailsContent implements Function4 {
    /**
     * Only the value cells read it. The title cells ignore it.
     */
    final Transaction transaction;

    TransactionDetailsContent(Transaction transaction) {
        this.transaction = transaction;
    }

    // Column 0 shows the row titles, column 1 the transaction's values.
    public final void drawDetail(int column, int row, Composer composer, int changed) {
        int dirty;
        // Compose change flags keep three bits per argument, starting at bit 1. When the caller
        // left column's bits (mask 6) empty, composer.changed(column) chooses between 4 (changed)
        // and 2 (same).
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changed(column) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Row's bits are 4 to 6. They get 32 when row changed and 16 when it is the same.
        if ((changed & 48) == 0) {
            dirty |= composer.changed(row) ? 32 : 16;
        }
        // The body is replaced by composer.L() only when the masked flags equal 146 and
        // composer.j() is true. With changed 0 and both arguments the same, dirty is 2 | 16 = 18,
        // and 18 & 147 = 18, so the body still runs. Skipping needs bit 128 from the caller and
        // bit 0 clear.
        if ((dirty & 147) != 146 || !composer.j()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1235958965, dirty, -1, "com.example.app.module.payment.ui.view.transaction.TransactionUI.<anonymous>.<anonymous>.<anonymous> (TransactionUI.kt:76)");
            }
            if (column != 0) {
                if (column != 1) {
                    composer.V(-526403995);
                    composer.P();
                } else {
                    composer.V(-527009022);
                    // Value rows must keep the same order as the title rows in column 0, or labels
                    // and values no longer line up.
                    if (row != 0) {
                        if (row != 1) {
                            if (row != 2) {
                                if (row != 3) {
                                    composer.V(-526421851);
                                    composer.P();
                                } else {
                                    composer.V(-986816820);
                                    composer.V(-986815612);
                                    Order.Price price = this.transaction.getPrice();
                                    // The amount and the currency label are joined by one space.
                                    // currencyLabel is composable, so it needs the composer.
                                    String str = NumberFormatExtensionsKt.formatThousands(price.getTotalPayment()) + " " + PaymentExtKt.currencyLabel(price, composer, 0);
                                    composer.P();
                                    TransactionUiKt.tableValue(str, composer, 0);
                                    composer.P();
                                }
                            } else {
                                composer.V(-986821983);
                                composer.V(-986820775);
                                Order.Price price2 = this.transaction.getPrice();
                                // A non-null sale price wins. With a sale price of 90000 and a
                                // total price of 100000, the cell shows 90000 formatted.
                                Integer totalSalePrice = price2.getTotalSalePrice();
                                String str2 = NumberFormatExtensionsKt.formatThousands(totalSalePrice != null ? totalSalePrice.intValue() : price2.getTotalPrice()) + " " + PaymentExtKt.currencyLabel(price2, composer, 0);
                                composer.P();
                                TransactionUiKt.tableValue(str2, composer, 0);
                                composer.P();
                            }
                        } else {
                            composer.V(-986827943);
                            // The timestamp is multiplied by 1000. That one product feeds both the
                            // relative formatter and JalaliDateFormat.formatDate, and their
                            // outputs are joined by two spaces.
                            long purchasedAt = this.transaction.getPurchasedAt() * 1000;
                            String dateText = RelativeTimeFormatter.getFormatter().format(Long.valueOf(purchasedAt)) + "  " + JalaliDateFormat.formatDate(purchasedAt);
                            TransactionUiKt.tableValue(dateText, composer, 0);
                            composer.P();
                        }
                    } else {
                        composer.V(-986830671);
                        String orderId = String.valueOf(this.transaction.getOrderId());
                        TransactionUiKt.tableValue(orderId, composer, 0);
                        composer.P();
                    }
                    composer.P();
                }
            } else {
                composer.V(-527453562);
                if (row != 0) {
                    if (row != 1) {
                        if (row != 2) {
                            if (row != 3) {
                                composer.V(-527054747);
                                composer.P();
                            } else {
                                composer.V(-986836182);
                                TransactionUiKt.tableTitle(StringResources_androidKt.stringResource(StringIds.totalPaymentTitle, composer, 0), composer, 0);
                                composer.P();
                            }
                        } else {
                            composer.V(-986838986);
                            TransactionUiKt.tableTitle(StringResources_androidKt.stringResource(StringIds.priceTitle, composer, 0), composer, 0);
                            composer.P();
                        }
                    } else {
                        composer.V(-986841739);
                        TransactionUiKt.tableTitle(StringResources_androidKt.stringResource(StringIds.purchaseDateTitle, composer, 0), composer, 0);
                        composer.P();
                    }
                } else {
                    composer.V(-986844801);
                    TransactionUiKt.tableTitle(StringResources_androidKt.stringResource(StringIds.orderIdTitle, composer, 0), composer, 0);
                    composer.P();
                }
                composer.P();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.L();
    }

    @Override
    public Object invoke(Object column, Object row, Object composer, Object changed) {
        // A column or row that is not a Number, or a composer of another type, throws
        // ClassCastException before anything is drawn.
        drawDetail(((Number) column).intValue(), ((Number) row).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
