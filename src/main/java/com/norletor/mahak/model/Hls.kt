/*
 * Holds three strings that serialize with kotlinx.serialization, with m read from and written to
 * the JSON key "url", and compares instances by all three values.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Hls(
    @SerialName("url") val m: String,
    val y: String,
    val v: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument or any other class fails here.
        if (javaClass != other?.javaClass) return false

        other as Hls

        if (m != other.m) return false
        if (y != other.y) return false
        if (v != other.v) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal instances give equal hashes.
     */
    override fun hashCode(): Int {
        var result = m.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + v.hashCode()
        return result
    }
}
