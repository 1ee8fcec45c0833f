package com.norletor.mahak.model.location

/**
 * Each has 1 state belong to him
 */
data class County(
    val stateId : Long
): Location()
