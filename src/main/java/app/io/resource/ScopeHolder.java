/*
 * Exposes the current ScopeApi, starting as an EMPTY ScopedValue built without a scope; volatile
 * keeps reads current across threads.
 */
package app.io.resource;

 public abstract class ScopeHolder {
  private static final ScopeApi EMPTY = new ScopedValue(null);
  private static volatile ScopeApi current = EMPTY;

  public static ScopeApi getCurrent() {
    return current;
  }
}
