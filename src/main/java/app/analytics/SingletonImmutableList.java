package app.analytics;

import j$.util.Objects;

// One-element list read from every second slot of a shared array, starting at the offset
final class SingletonImmutableList extends BaseImmutableList {
    private final transient int length;
    private final transient int offset;
    private final transient Object[] elements;

    /**
     * size is ignored; length is always 1.
     */
    SingletonImmutableList(Object[] elements, int offset, int size) {
        this.elements = elements;
        this.offset = offset;
        this.length = 1;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, this.length, "index");
        // Reads slot index*2 + offset: with index 0, offset 0 gives the key slot and offset 1 the
        // value slot.
        Object obj = this.elements[index + index + this.offset];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
