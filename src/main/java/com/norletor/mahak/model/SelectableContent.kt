/*
 * Gives content value equality over id, title, pic, type, priority and selection state, so
 * equal-field instances match and hash alike in sets and maps.
 */
package com.norletor.mahak.model

class SelectableContent : Content() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using is means a subclass instance never equals a
        // SelectableContent, which keeps equals symmetric.
        if (other?.javaClass != javaClass) return false

        other as SelectableContent

        if (id != other.id) return false
        if (title != other.title) return false
        if (pic != other.pic) return false
        if (type != other.type) return false
        if (priority != other.priority) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same fields as equals with multiplier 31, null title or pic adding 0, so equal
        // objects always share a hash.
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + priority
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
