/*
 * Callback receiving a Throwable; ListenerHub stores one and returns it through getErrorHandler.
 */
package app.view.events;

public interface ErrorHandler {

	public void onError(Throwable cause);
}
