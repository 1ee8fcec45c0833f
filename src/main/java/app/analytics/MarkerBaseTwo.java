/*
 * Empty abstract class with no members, state or behavior of its own.
 */
package app.analytics;

public abstract class MarkerBaseTwo {
}
