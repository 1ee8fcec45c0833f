/*
 * One-entry immutable map stored in a flat array. The key and value views, and the entry set, read
 * that same array instead of copying it: the value view starts at offset 1, the key view at offset
 * 0, and the entry set starts at 0 and spans one entry.
 */
package app.analytics;

import j$.util.Objects;

// Keys and values alternate in the array: key at index 0, value at index 1
final class SingletonImmutableMap extends BaseImmutableMap {
    final transient Object[] elements;

    private SingletonImmutableMap(Object obj, Object[] entries, int size) {
        this.elements = entries;
    }

    /**
     * Reads only the first two slots. A null key or value makes Objects.requireNonNull throw
     * NullPointerException before EntryChecks runs.
     */
    static SingletonImmutableMap create(int size, Object[] entries, ImmutableMapBuilder builder) {
        Object key = entries[0];
        Objects.requireNonNull(key);
        Object value = entries[1];
        Objects.requireNonNull(value);
        EntryChecks.checkEntryNotNull(key, value);
        return new SingletonImmutableMap(null, entries, 1);
    }

    @Override
    final BaseImmutableCollection createValues() {
        // SingletonImmutableList reads slot index*2+offset, so get(0) with offset 1 returns
        // entries[1], the value.
        return new SingletonImmutableList(this.elements, 1, 1);
    }

    @Override
    final BaseImmutableSet createEntrySet() {
        Object[] entries = this.elements;
        return new ArrayEntrySet(this, entries, 0, 1);
    }

    @Override
    final BaseImmutableSet createKeySet() {
        // With offset 0, get(0) on this list returns entries[0], the key.
        SingletonImmutableList singletonImmutableList = new SingletonImmutableList(this.elements, 0, 1);
        return new ArrayKeySet(this, singletonImmutableList);
    }

    @Override
    public final Object get(Object obj) {
        // A null key, or a key not equal to the stored one, yields null. Because create rejects a
        // null value, a null result always means the key is absent.
        Object obj2 = null;
        if (obj != null) {
            Object[] entries = this.elements;
            Object obj3 = entries[0];
            Objects.requireNonNull(obj3);
            if (obj3.equals(obj)) {
                obj2 = entries[1];
                Objects.requireNonNull(obj2);
            }
        }
        return obj2;
    }

    @Override
    public final int size() {
        return 1;
    }
}
