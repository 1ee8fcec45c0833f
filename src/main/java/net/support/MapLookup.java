/*
 * Wraps a map as a read-only lookup by key. lookup returns null for a null key instead of querying
 * the map. get forwards to lookup so that subclasses can override it, and keys exposes the map's
 * key set. The map is either kept as passed or built from an array by a key selector.
 */
package net.support;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class MapLookup {

    private final Map map;

    public MapLookup(Map map) {
        Intrinsics.checkNotNullParameter(map, "map");
        // The given map is held by reference, so later changes to it show through lookup and keys.
        this.map = map;
    }

    protected final Map getMap() {
        return this.map;
    }

    public Object get(Object key) {
        return lookup(key);
    }

    public Object lookup(Object key) {
        if (key != null) {
            return getMap().get(key);
        }
        return null;
    }

    /**
     * keySet is a view, so it follows later changes to the map.
     */
    public final Set keys() {
        return getMap().keySet();
    }

    public MapLookup(Object[] elements, Function1 keySelector) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        Intrinsics.checkNotNullParameter(keySelector, "keySelector");
        int mapCapacity = MapsKt.mapCapacity(elements.length);
        Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(mapCapacity, 16));
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            Object element = elements[i];
            // A later element with an equal key replaces the earlier one, and the capacity is at
            // least 16.
            linkedHashMap.put(keySelector.invoke(element), element);
        }
        this.map = linkedHashMap;
    }
}
