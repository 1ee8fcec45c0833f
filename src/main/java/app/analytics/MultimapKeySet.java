/*
 * Key-set view over a GroupedMultimap's backing map from keys to value collections. Lookups,
 * equality and hashing delegate to map.keySet(). Removing a key also empties its collection and
 * lowers the owner's running total of values, so that total stays equal to the sum of the
 * collection sizes.
 */
package app.analytics;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class MultimapKeySet extends MapKeySetBase {
    final GroupedMultimap owner;

    MultimapKeySet(GroupedMultimap multimap, Map map) {
        super(map);
        this.owner = multimap;
    }

    @Override
    public final void clear() {
        IteratorOps.clear(iterator());
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return map.keySet().hashCode();
    }

    @Override
    public final Iterator iterator() {
        Iterator entryIterator = map.entrySet().iterator();
        return new UrlParams(this, entryIterator);
    }

    @Override
    public final boolean remove(Object obj) {
        // For example, if the key maps to a collection of 3 values and the total is 10, the
        // collection is emptied, the total becomes 7 and true is returned. A key mapped to an
        // empty collection is still removed, but false is returned.
        Collection collection = (Collection) map.remove(obj);
        if (collection == null) {
            return false;
        }
        int size = collection.size();
        collection.clear();
        GroupedMultimap multimap = this.owner;
        GroupedMultimap.setTotalSize(multimap, GroupedMultimap.getTotalSize(multimap) - size);
        return size > 0;
    }
}
