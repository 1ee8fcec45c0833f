/*
 * Empty abstract base type; subclasses add all their state.
 */
package com.norletor.mahak.model;

public abstract class BaseModel {
}
