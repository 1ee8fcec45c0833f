/*
 * Maps a row index to its content type: it fetches the item at that index from items and passes it
 * to contentTypeFactory, which for the courses list is EmptyItemKey. b unboxes the index from a
 * Number.
 */
package app.courses.my;

import fg.v_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemContentTypeFunction extends v_2 implements Function1 {
    final Function1 contentTypeFactory;
    final List items;

    public ItemContentTypeFunction(Function1 contentTypeFactory, List list) {
        super(1);
        this.contentTypeFactory = contentTypeFactory;
        this.items = list;
    }

    public final Object contentTypeAt(int index) {
        return this.contentTypeFactory.b(this.items.get(index));
    }

    @Override
    public Object b(Object index) {
        return contentTypeAt(((Number) index).intValue());
    }
}
