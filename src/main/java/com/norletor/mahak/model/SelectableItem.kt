/*
 * Selectable base: each item owns an observable isSelected flag starting false.
 */
package com.norletor.mahak.model

import androidx.lifecycle.MutableLiveData

abstract class SelectableItem {
    abstract var elementId: Long?

    abstract var id: Long
    abstract var title: String?
    abstract var desc: String?
    abstract var pic: String?
    abstract val itemType: Int

    var isSelected = MutableLiveData(false)
    fun isSame(item: SelectableItem?): Boolean {
        if(item === this)
            return true
        // Checks content fields only; elementId and isSelected are ignored.
        return item != null && id == item.id && title == item.title && desc == item.desc && itemType == item.itemType && pic == item.pic
    }
}
