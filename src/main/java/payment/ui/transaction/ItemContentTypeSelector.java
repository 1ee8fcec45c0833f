/*
 * Maps a list position to a content type. The index arrives through b as a Number and is cast to
 * int. The element at that index in transactions is then passed to contentTypeMapper. A non-Number
 * argument fails the cast.
 */
package payment.ui.transaction;

import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemContentTypeSelector extends Lambda implements Function1 {
    final Function1 contentTypeMapper;
    final List transactions;

    public ItemContentTypeSelector(Function1 $contentTypeMapper, List $transactions) {
        super(1);
        this.contentTypeMapper = $contentTypeMapper;
        this.transactions = $transactions;
    }

    public final Object contentTypeAt(int index) {
        return contentTypeMapper.b(transactions.get(index));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object b(Object obj) {
        return contentTypeAt(((Number) obj).intValue());
    }
}
