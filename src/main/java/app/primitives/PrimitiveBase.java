/*
 * Declares an empty package-private abstract base class, which Floats extends.
 */
package app.primitives;

abstract class PrimitiveBase {
}
