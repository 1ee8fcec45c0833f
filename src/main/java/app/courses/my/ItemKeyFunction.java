/*
 * Maps a row index to its key by applying keyFactory to the item at that index. b unboxes the
 * index from a Number, and the courses list passes a lambda over courseKey as keyFactory.
 */
package app.courses.my;

import fg.v_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemKeyFunction extends v_2 implements Function1 {
    final Function1 keyFactory;
    final List items;

    public ItemKeyFunction(Function1 keyFactory, List list) {
        super(1);
        this.keyFactory = keyFactory;
        this.items = list;
    }

    public final Object itemAt(int index) {
        return this.keyFactory.b(this.items.get(index));
    }

    @Override
    public Object b(Object index) {
        return itemAt(((Number) index).intValue());
    }
}
