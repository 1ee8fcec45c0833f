/*
 * Shared no-op Closeable: create ignores both arguments and returns the single EMPTY instance,
 * whose close does nothing, so repeated closing is harmless.
 */
package app.io.resource;

 public final class EmptyResource implements java.io.Closeable {

  private static final EmptyResource EMPTY = new EmptyResource(false, null);

  public static EmptyResource create(boolean weak, ResourceFactory factory) {
    return EMPTY;
  }

  private EmptyResource(boolean weak, AbstractResource next) {
  }

  @Override
  public final void close() {
  }
}
