/*
 * Package-private abstract type with no members; ScopedValue's constructor accepts one.
 */
package app.io.resource;

abstract class Scope {
}
