/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.viewmodel;

public abstract class PlaceholderBaseTwo {
}
