/*
 * Declares an empty package-private abstract base class.
 */
package app.primitives;

abstract class ArrayBase {
}
