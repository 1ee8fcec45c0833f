package com.norletor.mahak.model.location

/**
 * Each city is Child of one state
 */
data class City (
    val stateId: Long,
    val countyId : Long
): Location()
