package net.oblafen;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class DefaultMapLookup extends MapLookup {

    private final Object defaultValue;

    public DefaultMapLookup(Map map, Object obj) {
        super(map);
        Intrinsics.checkNotNullParameter(map, "map");
        this.defaultValue = obj;
    }

    @Override
    public Object get(Object obj) {
        return getOrDefault(obj);
    }

    public final Object getOrDefault(Object obj) {
        Object lookup = lookup(obj);
        return lookup == null ? this.defaultValue : lookup;
    }

    public DefaultMapLookup(Object[] elements, Function1 keySelector, Object obj) {
        this(toMap(elements, keySelector), obj);
    }

    private static Map toMap(Object[] elements, Function1 keySelector) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        Intrinsics.checkNotNullParameter(keySelector, "keySelector");
        int mapCapacity = MapsKt.mapCapacity(elements.length);
        Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(mapCapacity, 16));
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            Object obj = elements[i];
            linkedHashMap.put(keySelector.invoke(obj), obj);
        }
        return linkedHashMap;
    }
}
