/*
 * Base of State, County and City, holding mutable id, lastChange, ordering and name.
 */
package com.norletor.mahak.model.location

abstract class Location {
    var id = 0L
    var lastChange = 0L
    var ordering = 0
    var name = ""
}
