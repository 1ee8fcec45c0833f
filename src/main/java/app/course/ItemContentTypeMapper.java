/*
 * Turns a list index into a content type by applying $contentType to $this_items.get(i). The
 * Object overload unboxes a Number first, and an index outside the list throws from List.get.
 */
package app.course;

import fg.v_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ItemContentTypeMapper extends v_2 implements Function1 {
    final Function1 $contentType;
    final List $this_items;

    public ItemContentTypeMapper(Function1 function1, List list) {
        super(1);
        this.$contentType = function1;
        this.$this_items = list;
    }

    public final Object invoke(int i) {
        return this.$contentType.invoke(this.$this_items.get(i));
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        return invoke(((Number) obj).intValue());
    }
}
