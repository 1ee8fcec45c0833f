/*
 * Answers every register call by logging, through the shared ErrorLogger instance, that the
 * breadcrumbs handler could not be registered.
 */
package app.breadcrumbs;

import app.logging.ErrorLogger;

public class BreadcrumbHandlerRegistrar implements HandlerRegistrar {
  @Override
  public void register(MessageCallback callback) {
    ErrorLogger.getInstance().log("Could not register handler for breadcrumbs events.");
  }
}
