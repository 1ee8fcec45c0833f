/*
 * Adds a fallback value to a key-to-element lookup. get and getOrDefault return the stored
 * element, or the default when the key is null, absent or mapped to null. The array constructor
 * first builds an insertion-ordered map keyed by the selector, then hands it to the map
 * constructor and on to the base class.
 */
package net.support;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class DefaultMapLookup extends MapLookup {

    private final Object defaultValue;

    public DefaultMapLookup(Map map, Object defaultValue) {
        super(map);
        Intrinsics.checkNotNullParameter(map, "map");
        this.defaultValue = defaultValue;
    }

    @Override
    public Object get(Object key) {
        return getOrDefault(key);
    }

    /**
     * A stored null cannot be told apart from a missing key, because both yield defaultValue.
     */
    public final Object getOrDefault(Object key) {
        Object lookup = lookup(key);
        return lookup == null ? this.defaultValue : lookup;
    }

    public DefaultMapLookup(Object[] elements, Function1 keySelector, Object defaultValue) {
        this(toMap(elements, keySelector), defaultValue);
    }

    /**
     * On duplicate keys the later element wins but keeps the first key's position: for example [a1
     * keyed x, b keyed y, a2 keyed x] gives {x=a2, y=b}.
     */
    private static Map toMap(Object[] elements, Function1 keySelector) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        Intrinsics.checkNotNullParameter(keySelector, "keySelector");
        int mapCapacity = MapsKt.mapCapacity(elements.length);
        Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(mapCapacity, 16));
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            Object element = elements[i];
            linkedHashMap.put(keySelector.invoke(element), element);
        }
        return linkedHashMap;
    }
}
