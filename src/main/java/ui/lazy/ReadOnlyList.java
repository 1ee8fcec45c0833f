/*
 * A List view over a snapshot-backed list of keyed items. Every standard mutating List method
 * throws UnsupportedOperationException, while addItem and removeItem change the backing list;
 * PinnedItem uses them to register and unregister itself. Reads, iteration and searches are
 * forwarded to the backing list, and the j$ methods bridge the desugared collection and stream
 * types to the java.util ones.
 */
package ui.lazy;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import j$.lang.Iterable$_CC;
import j$.util.Collection$_CC;
import j$.util.List$_CC;
import j$.util.Spliterator$Wrapper;
import j$.util.stream.Stream$Wrapper;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class ReadOnlyList implements List, KMappedMarker, j$.util.List {
    /**
     * Set only through the no-argument constructor, which supplies a new SnapshotStateList, so
     * each instance owns its list and reads during composition are tracked by the snapshot system.
     */
    private final List delegate;

    private ReadOnlyList(List delegate) {
        this.delegate = delegate;
    }

    public boolean containsItem(KeyedItem item) {
        return this.delegate.contains(item);
    }

    @Override
    public void add(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void addFirst(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void addLast(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean contains(Object object) {
        // Only KeyedItem values are added to the list, so any other object, null included, is
        // answered false without a lookup.
        if (!(object instanceof KeyedItem)) {
            return false;
        }
        return containsItem((KeyedItem) object);
    }

    @Override
    public boolean containsAll(Collection elements) {
        // Forwarded unchanged, without the KeyedItem filter that contains applies.
        return this.delegate.containsAll(elements);
    }

    @Override
    public KeyedItem get(int index) {
        return (KeyedItem) this.delegate.get(index);
    }

    /**
     * Backs size().
     */
    public int getCount() {
        return this.delegate.size();
    }

    @Override
    public void forEach(Consumer action) {
        // Uses the default Iterable forEach, which walks iterator() and therefore the backing
        // list.
        Iterable$_CC.$default$forEach(this, action);
    }

    public int indexOfItem(KeyedItem item) {
        return this.delegate.indexOf(item);
    }

    @Override
    public final int indexOf(Object object) {
        // Like contains, a non-KeyedItem argument gives -1 without searching.
        if (!(object instanceof KeyedItem)) {
            return -1;
        }
        return indexOfItem((KeyedItem) object);
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public Iterator iterator() {
        // The backing list's own iterator is returned.
        return this.delegate.iterator();
    }

    public int lastIndexOfItem(KeyedItem item) {
        return this.delegate.lastIndexOf(item);
    }

    /**
     * Appends even if the item is already present; PinnedItem calls it only on its first pin.
     */
    public final void addItem(KeyedItem item) {
        this.delegate.add(item);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (!(object instanceof KeyedItem)) {
            return -1;
        }
        return lastIndexOfItem((KeyedItem) object);
    }

    @Override
    public ListIterator listIterator() {
        return this.delegate.listIterator();
    }

    public final void removeItem(KeyedItem item) {
        // Removes the first equal element and does nothing if the item is absent.
        this.delegate.remove(item);
    }

    @Override
    public Stream parallelStream() {
        // Converts the j$ stream from parallelStream_2 into a java.util.stream Stream.
        return Stream$Wrapper.convert(parallelStream_2());
    }

    @Override
    public Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object removeFirst() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeIf(Predicate filter) {
        return Collection$_CC.$default$removeIf(this, filter);
    }

    public Object removeLast() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object set(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        // Same value as getCount.
        return getCount();
    }

    @Override
    public void sort(Comparator comparator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Spliterator spliterator() {
        // Converts the j$ spliterator from spliterator_2 into a java.util Spliterator.
        return Spliterator$Wrapper.convert(spliterator_2());
    }

    @Override
    public Stream stream() {
        return Stream$Wrapper.convert(stream_2());
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // The backing list's sublist is returned as it is, without wrapping.
        return this.delegate.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        // CollectionToArray fills a new array using size() and iterator().
        return CollectionToArray.toArray(this);
    }

    public ReadOnlyList() {
        this(new SnapshotStateList());
    }

    @Override
    public boolean add(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public ListIterator listIterator(int index) {
        return this.delegate.listIterator(index);
    }

    @Override
    public j$.util.stream.Stream parallelStream_2() {
        // A default parallel stream built from this list's spliterator.
        return Collection$_CC.$default$parallelStream(this);
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public j$.util.Spliterator spliterator_2() {
        // The default List spliterator over this list.
        return List$_CC.$default$spliterator(this);
    }

    @Override
    public j$.util.stream.Stream stream_2() {
        return Collection$_CC.$default$stream(this);
    }

    @Override
    public Object[] toArray(IntFunction generator) {
        return Collection$_CC.$default$toArray(this, generator);
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Fills the given array when it is large enough; otherwise it allocates one of the same
        // component type.
        return CollectionToArray.toArray(this, array);
    }

    /**
     * An item stored in the list, exposing its position and key; PinnedItem implements it.
     */
    public interface KeyedItem {
        int getIndex();

        Object getKey();
    }
}
