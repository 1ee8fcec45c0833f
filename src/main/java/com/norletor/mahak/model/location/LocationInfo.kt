/*
 * Plain record tying one id to a location's city, county and state.
 */
package com.norletor.mahak.model.location

data class LocationInfo(
    val id: Long,
    val city: String,
    val county: String,
    val state: String
)
