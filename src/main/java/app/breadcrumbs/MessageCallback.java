/*
 * Single-method receiver for string messages passed in through onMessage.
 */
package app.breadcrumbs;

public interface MessageCallback {
  void onMessage(String message);
}
