/*
 * Turns a list index into an item key by applying $key to $this_items.get(i). buildAttributeRow
 * pairs it with attributeKey, so index 0 maps to the first attribute's id.
 */
package app.course;

import fg.v_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemKeyMapper extends v_2 implements Function1 {
    final Function1 $key;
    final List $this_items;

    public ItemKeyMapper(Function1 function1, List list) {
        super(1);
        this.$key = function1;
        this.$this_items = list;
    }

    public final Object invoke(int i) {
        return this.$key.invoke(this.$this_items.get(i));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        return invoke(((Number) obj).intValue());
    }
}
