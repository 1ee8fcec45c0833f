package com.norletor.mahak.util.observerlist

/**
 * A list that tells its registered callbacks about every change (written from its callers:
 * ObservableSelectableItem and its ChangeCallback).
 */
interface ObservableList<T> : MutableList<T> {

    fun addOnListChangedCallback(callback: OnListChangedCallback<out ObservableList<T>>)

    fun removeOnListChangedCallback(callback: OnListChangedCallback<out ObservableList<T>>)

    abstract class OnListChangedCallback<L : ObservableList<*>> {
        abstract fun onChanged(sender: L?)
        abstract fun onItemRangeChanged(sender: L?, positionStart: Int, itemCount: Int)
        abstract fun onItemRangeInserted(sender: L?, positionStart: Int, itemCount: Int)
        abstract fun onItemRangeMoved(sender: L?, fromPosition: Int, toPosition: Int, itemCount: Int)
        abstract fun onItemRangeRemoved(sender: L?, positionStart: Int, itemCount: Int)
    }
}
