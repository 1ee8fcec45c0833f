/*
 * Supplies server-side pages of ratings by forwarding each requested page number and load size to
 * PaymentApi.fetchRatings.
 */
package app.calendar.adapters;

import app.book.ServerPagingSource;

import payment.PaymentApi;

import kotlin.coroutines.Continuation;

public final class DefaultIntAdapter extends ServerPagingSource {

    @Override
    public Object fetchPage(int page, int loadSize, Continuation $completion) {
        return PaymentApi.INSTANCE.fetchRatings(page, loadSize, $completion);
    }
}
