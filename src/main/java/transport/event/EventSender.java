/*
 * Sends events, with or without a callback for failures.
 */
package transport.event;

public interface  EventSender {

  void send(Event event, FailureCallback failureCallback);

  void sendWithoutCallback(Event event);
}
