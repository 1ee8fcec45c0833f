/*
 * A Location that adds no fields of its own to the base class.
 */
package com.norletor.mahak.model.location

class State : Location()
