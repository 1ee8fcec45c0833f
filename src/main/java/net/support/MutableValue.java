/*
 * Holds one value that setValue can replace; the mask constructor stores null instead of the
 * passed value when the lowest mask bit is set.
 */
package net.support;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MutableValue<T> {

    private T value;

    public MutableValue(T t) {
        this.value = t;
    }

    public final void setValue(T inputValue) {
        this.value = inputValue;
    }

    public MutableValue(Object value, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : (T) value);
    }
}
