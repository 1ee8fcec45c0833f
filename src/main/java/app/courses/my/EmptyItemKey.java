/*
 * One-argument function, shared via INSTANCE, that returns null for any input; the course list
 * uses it as every row's content type.
 */
package app.courses.my;

import fg.v_2;

import kotlin.jvm.functions.Function1;

public final class EmptyItemKey extends v_2 implements Function1 {
    public static final EmptyItemKey INSTANCE = new EmptyItemKey();

    public EmptyItemKey() {
        super(1);
    }

    @Override
    public final Void b(Object it) {
        return null;
    }
}
