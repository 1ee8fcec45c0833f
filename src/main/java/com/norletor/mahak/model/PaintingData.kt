/*
 * Holds painting metadata as a list, a single item, or both, under an id.
 */
package com.norletor.mahak.model

data class PaintingData(
    val id: Long,
    val paintings: List<Metadata>? = null,
    val painting: Metadata? = null,
) {
    // Equality and hash ignore the id; only the painting contents are compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaintingData

        if (paintings != other.paintings) return false
        if (painting != other.painting) return false

        return true
    }

    override fun hashCode(): Int {
        // Both fields are combined with multiplier 31, so two nulls hash to 0.
        var result = paintings?.hashCode() ?: 0
        result = 31 * result + (painting?.hashCode() ?: 0)
        return result
    }

    /**
     * Each constant carries a fixed Int value: SMALL is 0 and BIG is 1.
     */
    enum class ViewType(val value: Int) {
        SMALL(0),
        BIG(1)
    }
}
