/*
 * Pages reviews for one epochMillis value from PaymentApi and writes each loaded batch into
 * PaymentRepository, replacing the stored product comments on refresh and appending to them on
 * insert, while storeItems does nothing.
 */
package app.calendar.adapters;

import app.book.RemotePagingSource;

import app.payment.repository.PaymentRepository;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import payment.PaymentApi;

import java.util.List;

public final class ListCallbacks extends RemotePagingSource {
    /**
     * Key sent with every fetch and every repository write, so all pages and stored comments
     * belong to the same value.
     */
    private final long epochMillis;

    public ListCallbacks(long epochMillis) {
        super(0);
        this.epochMillis = epochMillis;
    }

    @Override
    public Object fetchPage(int page, int loadSize, Continuation $completion) {
        return PaymentApi.INSTANCE.fetchReviews(this.epochMillis, page, loadSize, $completion);
    }

    @Override
    public Object storeItems(List items, Continuation $completion) {
        return Unit.INSTANCE;
    }

    @Override
    public Object refreshItems(int page, List items, Continuation $completion) {
        Object resultReplace = PaymentRepository.INSTANCE.replaceProductComments(this.epochMillis, items, $completion);
        // The coroutine suspension marker is passed through unchanged so the caller suspends; any
        // other result means the write finished and is reported as Unit.
        return resultReplace == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? resultReplace : Unit.INSTANCE;
    }

    @Override
    public Object insertItems(int page, List items, Continuation $completion) {
        Object resultAdd = PaymentRepository.INSTANCE.addProductComments(this.epochMillis, items, $completion);
        return resultAdd == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? resultAdd : Unit.INSTANCE;
    }
}
