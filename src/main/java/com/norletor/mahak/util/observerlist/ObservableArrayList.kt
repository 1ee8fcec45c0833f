/*
 * Runs each overridden mutation on ArrayList first and then hands every registered callback the
 * range that was inserted, replaced or removed, with this list as sender. Callbacks are kept in
 * registration order and called from a copy of the list, so a callback may add or remove callbacks
 * while it is being called. This class sends neither onChanged nor onItemRangeMoved.
 */
package com.norletor.mahak.util.observerlist

/**
 * An ArrayList that reports its inserts, changes and removals to the callbacks added with
 * addOnListChangedCallback.
 */
open class ObservableArrayList<T> : ArrayList<T>(), ObservableList<T> {

    private val callbacks = mutableListOf<ObservableList.OnListChangedCallback<ObservableList<T>>>()

    /** Declared here so that a subclass's `super.size` reaches this getter (ArrayList's size), not the size() bridge. */
    override val size: Int get() = super.size

    @Suppress("UNCHECKED_CAST")
    override fun addOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) {
        // The cast is unchecked; every callback is called with this list as its sender.
        callbacks.add(callback as ObservableList.OnListChangedCallback<ObservableList<T>>)
    }

    override fun removeOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) {
        callbacks.remove(callback)
    }

    override fun add(element: T): Boolean {
        super.add(element)
        notifyAdd(size - 1, 1)
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        notifyAdd(index, 1)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val start = size
        val added = super.addAll(elements)
        // Counts from the old size, so adding 3 items to a list of 5 reports 3 inserted at 5. An
        // empty collection reports nothing.
        if (added) notifyAdd(start, size - start)
        return added
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val added = super.addAll(index, elements)
        if (added) notifyAdd(index, elements.size)
        return added
    }

    override fun clear() {
        val oldSize = size
        super.clear()
        // Clearing an empty list sends nothing.
        if (oldSize != 0) notifyRemove(0, oldSize)
    }

    override fun removeAt(index: Int): T {
        val value = super.removeAt(index)
        notifyRemove(index, 1)
        return value
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        if (index < 0) return false
        // Goes through removeAt, so the first equal element is removed and reported once.
        removeAt(index)
        return true
    }

    override fun set(index: Int, element: T): T {
        val old = super.set(index, element)
        callbacks.toList().forEach { it.onItemRangeChanged(this, index, 1) }
        return old
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        // Removing from 2 to 5 reports 3 items removed at 2.
        notifyRemove(fromIndex, toIndex - fromIndex)
    }

    private fun notifyAdd(start: Int, count: Int) {
        callbacks.toList().forEach { it.onItemRangeInserted(this, start, count) }
    }

    private fun notifyRemove(start: Int, count: Int) {
        callbacks.toList().forEach { it.onItemRangeRemoved(this, start, count) }
    }
}
