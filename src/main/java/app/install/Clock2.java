package app.install;

public interface Clock2 {
  /**
   * Returns a long timestamp; the unit is set by each implementation.
   */
  long getTimestamp();
}
