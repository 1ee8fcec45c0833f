/*
 * Declares an empty abstract class; it adds no state or behavior.
 */
package app.viewmodel;

public abstract class AbstractTag {
}
