/*
 * Source of long timestamps, letting callers take the time from an injected clock.
 */
package app.install;

public interface TimestampClock {
  long getTimestamp();
}
