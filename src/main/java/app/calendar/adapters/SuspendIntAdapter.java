/*
 * Fetches server pages of results by forwarding the mode given at construction, together with the
 * page number and load size, to PaymentApi.fetchPagedResults.
 */
package app.calendar.adapters;

import app.book.ServerPagingSource;

import payment.PaymentApi;

import kotlin.coroutines.Continuation;

public final class SuspendIntAdapter extends ServerPagingSource {
    private final int mode;

    public SuspendIntAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public Object fetchPage(int page, int loadSize, Continuation $completion) {
        return PaymentApi.INSTANCE.fetchPagedResults(mode, page, loadSize, $completion);
    }
}
