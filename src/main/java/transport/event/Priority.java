/*
 * Three priority levels an Event can carry; DEFAULT is the usual one.
 */
package transport.event;

public enum  Priority {
  DEFAULT,

  VERY_LOW,

  HIGHEST
}
