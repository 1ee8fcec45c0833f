/*
 * Wraps an observable array list so that one listener receives the new size after inserts,
 * removals and whole-list changes. Range-changed and moved events are ignored because they leave
 * the size as it was. The private callback is registered at construction, so the listener can be
 * set or replaced at any time afterwards.
 */
package com.norletor.mahak.model

import com.norletor.mahak.util.observerlist.ObservableArrayList
import com.norletor.mahak.util.observerlist.ObservableList
import timber.log.Timber

/**
 * Observable list that notifies the listener about its size
 * whenever the list changes.
 */
class ObservableSelectableItem<T> : ObservableArrayList<T>() {

	private val changeCallback = ChangeCallback()
	var changedSizeListener: ((Int) -> Unit)? = null

	init {
		addOnListChangedCallback(changeCallback)
	}

	override val size: Int
		get() = super.size


	override fun removeAt(index: Int): T {
		return super.removeAt(index)
	}

	override fun removeAll(elements: kotlin.collections.Collection<T>): Boolean {
		// An empty collection returns false and leaves the list untouched.
		if (elements.isEmpty()) return false

		// Collects, in ascending order, every index whose element appears in elements; with list
		// [a, b, b] and elements [b] this gives [1, 2].
		val indexesRange = indices.filter { elements.contains(this[it]) }
		if (indexesRange.isEmpty()) return false
		val first = indexesRange.first()
		val last = indexesRange.last()
		Timber.d("first index: $first and last index: $last")
		// Removing from the highest index down keeps the lower indexes valid; ascending order on
		// [a, b, b] would remove index 1, leaving [a, b], then fail on index 2.
		for (index in indexesRange.reversed()) {
			removeAt(index)
		}
		return true
	}

	private inner class ChangeCallback : ObservableList.OnListChangedCallback<ObservableList<T>>() {
		override fun onChanged(sender: ObservableList<T>?) {
			sender?.let { changedSizeListener?.invoke(it.size) }
		}

		override fun onItemRangeChanged(
			sender: ObservableList<T>?,
			positionStart: Int,
			itemCount: Int
		) {
		}

		override fun onItemRangeInserted(
			sender: ObservableList<T>?,
			positionStart: Int,
			itemCount: Int
		) {
			sender?.let { changedSizeListener?.invoke(it.size) }
		}

		override fun onItemRangeMoved(
			sender: ObservableList<T>?,
			fromPosition: Int,
			toPosition: Int,
			itemCount: Int
		) {
		}

		override fun onItemRangeRemoved(
			sender: ObservableList<T>?,
			positionStart: Int,
			itemCount: Int
		) {
			Timber.d("on item range removed. item count: $itemCount  and sender size: ${sender?.size}  and list size: ${this@ObservableSelectableItem.size}")
			sender?.let { changedSizeListener?.invoke(it.size) }
		}
	}
}
