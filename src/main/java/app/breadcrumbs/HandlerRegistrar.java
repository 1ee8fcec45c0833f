/*
 * Contract for components that take a MessageCallback to receive string messages.
 */
package app.breadcrumbs;

public interface HandlerRegistrar {
  void register(MessageCallback callback);
}
